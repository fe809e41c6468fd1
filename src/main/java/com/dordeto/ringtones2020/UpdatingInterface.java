/*
 * Callback that RingtoneFragment answers by rerunning its onResume refresh.
 */
package com.dordeto.ringtones2020;

public interface UpdatingInterface {
    public void updated();
}
