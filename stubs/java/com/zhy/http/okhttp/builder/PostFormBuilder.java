// Stand-in for okhttputils' PostFormBuilder (com.zhy, not served by any registry): a form post, multipart once a file is added.
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private MultipartBody.Builder multipart;

    public PostFormBuilder addFile(String name, String filename, File file) {
        if (multipart == null) multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Every file part is sent as application/octet-stream; okhttputils guesses the part's type
        // from the file name and uses that type only as its fallback.
        multipart.addFormDataPart(name, filename, RequestBody.create(MediaType.get("application/octet-stream"), file));
        return this;
    }

    @Override
    protected Request.Builder request() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (multipart != null) multipart.addFormDataPart(param.getKey(), param.getValue());
            else form.add(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(url).post(multipart != null ? multipart.build() : form.build());
    }
}
