/*
 * Model with a show flag and a ui number.
 */
package com.VALREVIO.ChengHao.Device.Data;

public class LampModel {
    public boolean show;
    public int ui;
}
