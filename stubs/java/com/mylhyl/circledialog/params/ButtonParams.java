// Stand-in for CircleDialog's ButtonParams (com.mylhyl, not served by any registry): a button's text colour.
package com.mylhyl.circledialog.params;

public class ButtonParams {
    public int textColor = 0xFF007AFF;
}
