/*
 * An empty subclass that takes all of its behaviour from the Umeng share callback activity it
 * extends.
 */
package com.ralbenix.hnpuser;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
