// Stand-in for CircleDialog's ConfigDialog (com.mylhyl, not served by any registry): lets the caller change the dialog's params.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

public interface ConfigDialog {
    void onConfig(DialogParams params);
}
