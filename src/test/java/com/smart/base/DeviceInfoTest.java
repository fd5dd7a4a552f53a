/*
 * Checks that DeviceInfo equality and hashing rest on the id: two devices with id CP-0101 and
 * different names end up as one HashSet entry.
 */
package com.smart.base;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DeviceInfoTest {
    @Test
    public void devicesWithTheSameIdAreOneInASet() {
        Set<DeviceInfo> devices = new HashSet<>();
        for (String name : new String[] {"one", "two"}) {
            DeviceInfo device = new DeviceInfo();
            device.setId("CP-0101");
            device.setName(name);
            devices.add(device);
        }
        assertEquals(1, devices.size());
    }
}
