// Stand-in for the Epson ePOS-Print SDK (com.epson.eposprint, not served): collects ESC/POS commands
// for one job.
package com.epson.eposprint;

import java.io.ByteArrayOutputStream;

public class Builder {

    public static final int PARAM_DEFAULT = -2;

    private final ByteArrayOutputStream commands = new ByteArrayOutputStream();

    public Builder(String printerModel, int lang) throws EposException {
        if (printerModel == null) {
            throw new EposException("printer model missing");
        }
    }

    /**
     * Drawer kick pulse, ESC p m t1 t2: drawer PARAM_DEFAULT or 0 is the connector's pin 2, 1 is
     * pin 5; time PARAM_DEFAULT or 0 is a 100 ms pulse, n a (n + 1) * 100 ms pulse.
     */
    public void addPulse(int drawer, int time) throws EposException {
        int pin = drawer == PARAM_DEFAULT ? 0 : drawer;
        int ms = time == PARAM_DEFAULT ? 100 : (time + 1) * 100;
        if (pin < 0 || pin > 1 || ms > 500) {
            throw new EposException("pulse parameter out of range");
        }
        byte units = (byte) (ms / 2);
        byte[] cmd = {0x1B, 0x70, (byte) pin, units, units};
        commands.write(cmd, 0, cmd.length);
    }

    byte[] getCommands() {
        return commands.toByteArray();
    }
}
