/*
 * Carries the article content string inside a nested data object, in addition to the code and
 * message that every answer has.
 */
package com.ralbenix.hnpuser.bean.responbean;

/**
 * Answer of article/articledetail.
 */
public class ArticledetailResponseBean extends BaseResponBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String article_content;

        public String getArticle_content() {
            return article_content;
        }
    }
}
