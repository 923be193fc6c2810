// Stand-in for CircleDialog (com.mylhyl, not served by any registry): the Builder's dialog, a list of items and a
// negative button; a tap on either closes it and reports to its listener.
package com.mylhyl.circledialog;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;

public class CircleDialog extends BaseCircleDialog {
    private Builder builder;

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView items = new ListView(context);
        items.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, builder.items));
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                builder.itemListener.onItemClick(parent, view, position, id);
            }
        });
        root.addView(items);
        TextView negative = new TextView(context);
        negative.setText(builder.negative);
        negative.setTextColor(builder.negativeParams.textColor);
        negative.setGravity(Gravity.CENTER);
        negative.setPadding(0, 40, 0, 40);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (builder.negativeListener != null) builder.negativeListener.onClick(v);
            }
        });
        root.addView(negative);
        return root;
    }

    public static class Builder {
        private final FragmentActivity activity;
        private final DialogParams dialogParams = new DialogParams();
        private final ButtonParams negativeParams = new ButtonParams();
        private String[] items;
        private AdapterView.OnItemClickListener itemListener;
        private String negative;
        private View.OnClickListener negativeListener;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder configDialog(ConfigDialog configDialog) {
            configDialog.onConfig(dialogParams);
            return this;
        }

        public Builder setItems(String[] items, AdapterView.OnItemClickListener listener) {
            this.items = items;
            itemListener = listener;
            return this;
        }

        public Builder setNegative(String text, View.OnClickListener listener) {
            negative = text;
            negativeListener = listener;
            return this;
        }

        public Builder configNegative(ConfigButton configButton) {
            configButton.onConfig(negativeParams);
            return this;
        }

        public DialogFragment show() {
            CircleDialog dialog = new CircleDialog();
            dialog.builder = this;
            dialog.setGravity(dialogParams.gravity);
            dialog.show(activity.getSupportFragmentManager(), "circleDialog");
            return dialog;
        }
    }
}
