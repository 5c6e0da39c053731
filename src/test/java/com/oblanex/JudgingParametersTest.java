/*
 * Checks JudgingParameters under Robolectric with fixed inputs: parsing key:value reply lines into
 * a PrinterListProp, flagging bad IP, mask and gateway slots, mask shape, the same-network and
 * gateway-host rules, and the strict dotted-quad format check.
 */
package com.oblanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvedex.utilitysf.bean.PrinterListProp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JudgingParametersTest {

    @Test
    public void setPropReadsEachKeyAndPutsColonsInTheMac() {
        // A one-slot array, so setProp can change the index for the caller; after the first call
        // it holds 1.
        int[] index = {0};
        // The MAC text has spaces between its groups, and the result is colon-separated pairs with
        // the spaces gone.
        PrinterListProp prop = JudgingParameters.setProp(new String[]{"DEVICENAME:BTP-L547", "MAC:0011 22AA BBCC",
                "IP:192.168.1.5", "SUBNETWORK:255.255.255.0", "GATEWAY:192.168.1.1", "DHCP:Disabled", "ip:10.0.0.1"}, index);
        assertEquals("BTP-L547", prop.getPrinterName());
        assertEquals("00:11:22:AA:BB:CC", prop.getMacAddress());
        assertEquals(1, index[0]);
        // The trailing lower-case ip line leaves the IP from the IP line unchanged.
        assertEquals("192.168.1.5", prop.getIpAddress());
        assertEquals("255.255.255.0", prop.getSubnetWork());
        assertEquals("192.168.1.1", prop.getGatWay());
        assertFalse(prop.isDhcpEnable());
        // An empty value after the colon yields an empty string, and Enabled turns DHCP on.
        PrinterListProp unset = JudgingParameters.setProp(new String[]{"DHCP:Enabled", "GATEWAY:"}, index);
        assertTrue(unset.isDhcpEnable());
        assertEquals("", unset.getGatWay());
    }

    @Test
    public void isNetValidMarksEachBadSlotAndMasksMustBeContiguousPrefixes() {
        assertArrayEquals(new int[]{1, 1, 1}, JudgingParameters.isNetValid(
                new int[]{192, 168, 1, 5}, new int[]{255, 255, 255, 0}, new int[]{192, 168, 1, 1}));
        // A multicast IP, an all-ones mask and a loopback gateway each zero only their own slot.
        assertArrayEquals(new int[]{0, 0, 0}, JudgingParameters.isNetValid(
                new int[]{224, 0, 0, 1}, new int[]{255, 255, 255, 255}, new int[]{127, 0, 0, 1}));
        // Loopback is also rejected by isValidIPaddress on its own.
        assertFalse(JudgingParameters.isValidIPaddress(new int[]{127, 0, 0, 1}));
        // Valid masks are ones followed only by zeros, whatever the prefix length.
        for (int[] mask : new int[][]{{255, 255, 255, 252}, {255, 254, 0, 0}}) {
            assertTrue(JudgingParameters.isValidSubMask(mask));
        }
        // Rejected masks: all zeros, a gap between ones, a one after zeros, a stray low bit, and a
        // zero inside the third octet.
        for (int[] mask : new int[][]{{0, 0, 0, 0}, {255, 0, 255, 0}, {255, 255, 0, 128}, {255, 255, 255, 1}, {255, 255, 253, 0}}) {
            assertFalse(JudgingParameters.isValidSubMask(mask));
        }
    }

    @Test
    public void theGatewayMustBeAnotherHostOfTheSameNetwork() {
        int[] mask = {255, 255, 255, 0};
        assertTrue(JudgingParameters.isSameNetwork(new int[]{192, 168, 1, 5}, mask, new int[]{192, 168, 1, 1}));
        assertFalse(JudgingParameters.isSameNetwork(new int[]{192, 168, 1, 5}, mask, new int[]{192, 168, 2, 1}));
        assertTrue(JudgingParameters.isNormalNetwork("192.168.1.5", "255.255.255.0", "192.168.1.1"));
        // The gateway may not equal the IP or be the subnet's broadcast or network address, and
        // the IP may not be the network address.
        assertFalse(JudgingParameters.isNormalNetwork("192.168.1.5", "255.255.255.0", "192.168.1.5"));
        assertFalse(JudgingParameters.isNormalNetwork("192.168.1.5", "255.255.255.0", "192.168.1.255"));
        assertFalse(JudgingParameters.isNormalNetwork("192.168.1.5", "255.255.255.0", "192.168.1.0"));
        assertFalse(JudgingParameters.isNormalNetwork("192.168.1.0", "255.255.255.0", "192.168.1.1"));
        // inSameSubnet takes dotted strings with the mask last and compares only the masked bits.
        assertTrue(JudgingParameters.inSameSubnet("10.1.2.3", "10.1.200.4", "255.255.0.0"));
        assertFalse(JudgingParameters.inSameSubnet("10.1.2.3", "10.2.2.3", "255.255.0.0"));
    }

    @Test
    public void ipCheckTakesOnlyFourDecimalOctets() {
        assertTrue(JudgingParameters.ipCheck("1.0.0.0"));
        assertTrue(JudgingParameters.ipCheck("255.255.255.255"));
        // Rejected: null, a first octet of 0, an octet over 255, a leading zero, and only three
        // octets; each input doubles as its own failure message.
        for (String bad : new String[]{null, "0.1.2.3", "256.1.1.1", "1.02.3.4", "1.2.3"}) {
            assertFalse(bad, JudgingParameters.ipCheck(bad));
        }
    }
}
