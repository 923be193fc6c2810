/*
 * Empty serializable class that declares no fields, so instances carry no data.
 */
package com.ralbenix.hnpuser.bean;

import java.io.Serializable;

public class WareDetailCoupons implements Serializable {
}
