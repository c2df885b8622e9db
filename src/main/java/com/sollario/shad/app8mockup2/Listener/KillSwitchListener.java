/*
 * Three outcomes: the no-switch and soft cases pass a Configuration; the hard case passes no data.
 */
package com.sollario.shad.app8mockup2.Listener;

import com.sollario.shad.app8mockup2.Data.Configuration;

public interface KillSwitchListener {
    void onNoKillSwitch(Configuration configuration);
    void onHardKillSwitch();
    void onSoftKillSwitch(Configuration configuration);
}
