// Stand-in for CircleDialog's ConfigButton (com.mylhyl, not served by any registry): lets the caller change a button's params.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

public interface ConfigButton {
    void onConfig(ButtonParams params);
}
