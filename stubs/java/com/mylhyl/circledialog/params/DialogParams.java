// Stand-in for CircleDialog's DialogParams (com.mylhyl, not served by any registry): where the dialog sits.
package com.mylhyl.circledialog.params;

import android.view.Gravity;

public class DialogParams {
    public int gravity = Gravity.BOTTOM;
}
