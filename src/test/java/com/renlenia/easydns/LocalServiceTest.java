/*
 * Runs Local under Robolectric against a real UDP echo server on 127.0.0.1. In root mode it uses
 * shell scripts, set through the rootshell.su and rootshell.sh properties, that log every command
 * to shellLog. Each test starts from Gate.open in VPN mode with the permission granted. It reads
 * the outcome from the posted log value, the static enabled flag, the running setting or the
 * logged commands. tearDown resets the properties, the shadow state and the licence state.
 */
package com.renlenia.easydns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {
    private Settings2 settings;
    private DatagramSocket dnsServer;
    private File shellLog;

    @Before
    public void setUp() throws Exception {
        // Gate.open also clears Local's static enabled flag, so each test's first start is not
        // skipped.
        settings = Gate.open();
        settings.setDnsRoot(false);
        // the VPN permission is granted
        ShadowVpnService.setPrepareResult(null);
        // a DNS server on this machine: answers each query with "answer:" and the query's bytes
        dnsServer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        dnsServer.setSoTimeout(5000);
        Thread server = new Thread(() -> {
            try {
                // Answers at most four queries. The 5 s timeout or the close in tearDown ends the
                // thread sooner, and the daemon flag keeps it from holding the JVM open.
                for (int i = 0; i < 4; i++) {
                    DatagramPacket query = new DatagramPacket(new byte[512], 512);
                    dnsServer.receive(query);
                    byte[] answer = ("answer:" + new String(query.getData(), 0, query.getLength(),
                            StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
                    dnsServer.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
                }
            } catch (Exception ignored) {
            }
        });
        server.setDaemon(true);
        server.start();
        settings.setDnsHost("127.0.0.1");
        // The IPv6 host is an IPv4 address too, so IPv6 queries from the relay reach the same
        // server.
        settings.setDnsHostV6("127.0.0.1");
        settings.setDnsPort(String.valueOf(dnsServer.getLocalPort()));
        shellLog = File.createTempFile("shell", ".log");
    }

    @After
    public void tearDown() {
        dnsServer.close();
        System.clearProperty("rootshell.su");
        System.clearProperty("rootshell.sh");
        ShadowVpnService.setPrepareResult(null);
        TunnelShadow.tunnel = null;
        Gate.close();
    }

    /** A shell program that logs each command and prints output for it. */
    private String fakeShell(String output) throws Exception {
        File script = File.createTempFile("shell", ".sh");
        // The script drops a leading -c, appends the command to shellLog, answers "id" with a root
        // uid and then runs the given output lines; each output line must end with a newline.
        Files.writeString(script.toPath(), "#!/bin/sh\n[ \"$1\" = -c ] && shift\necho \"$1\" >> '"
                + shellLog + "'\ncase \"$1\" in id) echo 'uid=0(root)';; esac\n" + output + "exit 0\n");
        script.setExecutable(true);
        return script.getPath();
    }

    private ServiceController<Local> start() {
        // Uses flags 0 and start id 1; the empty await then runs the main looper once so work
        // posted during the start is done.
        ServiceController<Local> service = Robolectric.buildService(Local.class).create().startCommand(0, 1);
        Gate.await(() -> true);
        return service;
    }

    private boolean logged(String line) {
        // Polls the stored log value for about two seconds, since lines are posted from other
        // threads.
        return Gate.await(() -> settings.getLogValue() != null && settings.getLogValue().contains(line));
    }

    private String connected() {
        return "Connected to DNS: 127.0.0.1:" + dnsServer.getLocalPort();
    }

    static byte[] query4(byte[] payload) {
        byte[] packet = new byte[28 + payload.length];
        packet[0] = 0x45;
        packet[3] = (byte) packet.length;
        packet[9] = 17;
        System.arraycopy(new byte[]{10, 53, 53, 1, 10, 53, 53, 53}, 0, packet, 12, 8);
        packet[20] = (byte) 0x9c;
        packet[21] = 0x40;
        packet[23] = 53;
        packet[25] = (byte) (8 + payload.length);
        System.arraycopy(payload, 0, packet, 28, payload.length);
        return packet;
    }

    static byte[] query6(byte[] payload) throws Exception {
        // The IPv6 form: source fd00:53::1 port 40001 (0x9c41) to fd00:53::53 port 53. The UDP
        // length sits in the low byte of both the payload-length field and the UDP header.
        byte[] packet = new byte[48 + payload.length];
        packet[0] = 0x60;
        packet[5] = (byte) (8 + payload.length);
        packet[6] = 17;
        packet[7] = 64;
        System.arraycopy(InetAddress.getByName("fd00:53::1").getAddress(), 0, packet, 8, 16);
        System.arraycopy(InetAddress.getByName("fd00:53::53").getAddress(), 0, packet, 24, 16);
        packet[40] = (byte) 0x9c;
        packet[41] = 0x41;
        packet[43] = 53;
        packet[45] = (byte) (8 + payload.length);
        System.arraycopy(payload, 0, packet, 48, payload.length);
        return packet;
    }

    /**
     * One's complement sum without the final complement, so a packet with a correct checksum sums
     * to 0xffff.
     */
    private static int sum(byte[] data, int from, int to, long start) {
        long sum = start;
        for (int i = from; i < to; i += 2) {
            sum += ((data[i] & 0xff) << 8) | (i + 1 < to ? data[i + 1] & 0xff : 0);
        }
        while ((sum >> 16) != 0) {
            sum = (sum & 0xffff) + (sum >> 16);
        }
        return (int) sum;
    }

    @Test
    @Config(shadows = TunnelShadow.class)
    public void vpnModeRelaysQueriesThroughTheTunnel() throws Exception {
        // The file backs the tunnel descriptor. relay reads the query from it, and because both
        // streams share the file offset, the reply is appended after the query.
        File tun = File.createTempFile("tun", ".bin");
        byte[] query = query4("q1".getBytes());
        Files.write(tun.toPath(), query);
        TunnelShadow.tunnel = ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        ServiceController<Local> service = start();
        assertTrue(Local.isEnabled());
        assertTrue(settings.isRunning());
        // The app's own package is kept out of the tunnel, so its sockets to the DNS server are
        // not routed back in.
        assertTrue(TunnelShadow.disallowed.contains(RuntimeEnvironment.getApplication().getPackageName()));
        assertTrue(logged("DNS service state changed"));
        assertTrue(logged(connected()));

        assertTrue(Gate.await(() -> tun.length() > query.length));
        // Everything after the query bytes is the written reply.
        byte[] reply = Arrays.copyOfRange(Files.readAllBytes(tun.toPath()), query.length, (int) tun.length());
        assertEquals("answer:q1", new String(reply, 28, reply.length - 28, StandardCharsets.ISO_8859_1));
        assertArrayEquals(new byte[]{10, 53, 53, 53, 10, 53, 53, 1}, Arrays.copyOfRange(reply, 12, 20));
        assertArrayEquals(new byte[]{0, 53, (byte) 0x9c, 0x40}, Arrays.copyOfRange(reply, 20, 24));
        // A valid IPv4 header checksum makes the header sum to 0xffff.
        assertEquals(0xffff, sum(reply, 0, 20, 0));

        // a revoked VPN closes the tunnel and stops the service
        service.get().onRevoke();
        assertFalse(Local.isEnabled());
        // stop closed the descriptor the shadow handed out.
        assertFalse(TunnelShadow.tunnel.getFileDescriptor().valid());
        assertTrue(logged("DNS service is not running"));
    }

    @Test
    public void relayAnswersIpv6QueriesAndIgnoresOtherPackets() throws Exception {
        Local local = Robolectric.buildService(Local.class).create().get();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // relay returns once the byte stream is used up, but the answer thread writes to out
        // afterwards, hence the wait.
        local.relay(new ByteArrayInputStream(query6("q6".getBytes())), out);
        assertTrue(Gate.await(() -> out.size() > 0));
        byte[] reply = out.toByteArray();
        assertEquals("answer:q6", new String(reply, 48, reply.length - 48, StandardCharsets.ISO_8859_1));
        assertArrayEquals(InetAddress.getByName("fd00:53::53").getAddress(), Arrays.copyOfRange(reply, 8, 24));
        // The pseudo-header adds next header 17, the UDP length (reply length minus 40) and the
        // address words at bytes 8 to 40.
        long pseudo = 17 + reply.length - 40 + sum(reply, 8, 40, 0);
        assertEquals(0xffff, sum(reply, 40, reply.length, pseudo));

        byte[] tcp = query4("x".getBytes());
        // Protocol 6 (TCP) and, below, destination port 80 both give null without contacting the
        // server.
        tcp[9] = 6;
        assertNull(local.answer(tcp));
        byte[] otherPort = query4("x".getBytes());
        otherPort[23] = 80;
        assertNull(local.answer(otherPort));
    }

    @Test
    public void rootModeAppliesTheRulesAndPostsTheResult() throws Exception {
        // With empty extra output, the script is a root shell that only logs commands.
        System.setProperty("rootshell.su", fakeShell(""));
        settings.setDnsRoot(true);
        start();
        assertTrue(logged(connected()));
        List<String> commands = Files.readAllLines(shellLog.toPath());
        String rule = "iptables -t nat -A OUTPUT ! -s 127.0.0.1 -p udp --dport 53 -j DNAT --to-destination 127.0.0.1:"
                + dnsServer.getLocalPort();
        assertTrue(commands.contains(rule));
        assertTrue(commands.contains("iptables -t nat -F OUTPUT"));
        // In root mode with IPv6 off, a line reports that.
        assertTrue(logged("IPv6 DNS is off"));
    }

    @Test
    public void rootModeWithoutRootPostsTheRootError() throws Exception {
        File noRoot = File.createTempFile("noroot", ".sh");
        // A shell that always exits 1 makes the root check fail.
        Files.writeString(noRoot.toPath(), "#!/bin/sh\nexit 1\n");
        noRoot.setExecutable(true);
        System.setProperty("rootshell.su", noRoot.getPath());
        settings.setDnsRoot(true);
        start();
        assertTrue(logged("Root access is not available"));
    }

    @Test
    public void lookupCheckPostsTheResolverOrItsFailure() throws Exception {
        System.setProperty("rootshell.su", fakeShell(""));
        settings.setDnsRoot(true);
        settings.setDnsLookup(true);
        // A TCP listener on the DNS port gives the lookup probe something to connect to.
        try (ServerSocket tcp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            settings.setDnsPort(String.valueOf(tcp.getLocalPort()));
            // rootshell.sh supplies the fake lookup output that the check parses.
            System.setProperty("rootshell.sh", fakeShell(
                    "echo 'Server: 127.0.0.1'\necho 'Name: whoami.akamai.net'\necho 'Address: 203.0.113.7'\n"));
            ServiceController<Local> service = start();
            assertTrue(logged("Redirecting OpenDNS DNS server"));
            assertTrue(logged("Resolver: 203.0.113.7"));
            assertTrue(logged("Lookup complete"));
            assertTrue(logged("Connected to DNS: 127.0.0.1:" + tcp.getLocalPort()));
            assertTrue(Files.readAllLines(shellLog.toPath()).contains("nslookup whoami.akamai.net"));
            // Stops this run so the next start is not skipped because of the enabled flag.
            service.get().stop();

            // no output turns the lookup check off
            System.setProperty("rootshell.sh", fakeShell(""));
            start();
            assertTrue(logged("The lookup gave no output"));
            // The lookup setting is switched off on another thread, so the test waits for it.
            assertTrue(Gate.await(() -> !settings.isDnsLookup()));
        }
        // nothing listens on the port any more: the probe fails
        settings.setDnsLookup(true);
        // enabled is static, so stopping a fresh instance clears it; serviceEnabled(false) makes
        // sure of it before the next start.
        Robolectric.buildService(Local.class).create().get().stop();
        Gate.serviceEnabled(false);
        start();
        // The listener is closed by now, so the probe cannot connect.
        assertTrue(logged("The DNS server could not be reached"));
    }

    @Test
    public void stopFromMainClosesTheServiceOnce() throws Exception {
        System.setProperty("rootshell.su", fakeShell(""));
        settings.setDnsRoot(true);
        // Main must be running to handle the Stop menu item.
        Main main = Gate.launchMain();
        ServiceController<Local> service = start();
        assertTrue(logged(connected()));
        // Rebuilds the menu so it offers Stop for the running service.
        main.invalidateOptionsMenu();
        Gate.await(() -> true);
        shadowOf(main).clickMenuItem(R.string.action_stop);
        assertTrue(Gate.await(() -> !Local.isEnabled()));
        assertTrue(logged("DNS service is not running"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // destroy calls stop again, which returns at once because enabled is already false, so no
        // third flush runs.
        service.destroy();
        Gate.await(() -> flushes() >= 2);
        // Half a second more lets any late flush show up before the count.
        Gate.later(500);
        // flushed once at start (replacing the test rule) and once at the stop
        assertEquals(2, flushes());
        main.invalidateOptionsMenu();
        Gate.await(() -> true);
        // After the stop, the first menu item is force retry.
        assertEquals(R.string.action_force_retry, shadowOf(main).getOptionsMenu().getItem(0).getItemId());
    }

    private long flushes() {
        try {
            return Files.readAllLines(shellLog.toPath()).stream().filter("iptables -t nat -F OUTPUT"::equals).count();
        } catch (java.io.IOException e) {
            // Returns -1 on a read error, a value no assertion accepts.
            return -1;
        }
    }

    @Test
    public void failuresPostTheErrorAndEndTheService() {
        Main main = Gate.launchMain();
        // no tunnel here: establish() gives nothing
        ServiceController<Local> service = start();
        // The same error line also reaches Main's sheet, which is checked below.
        assertTrue(logged("The DNS service could not start"));
        assertFalse(Local.isEnabled());
        assertFalse(settings.isRunning());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(MainJobsTest.shownSheet().contains("The DNS service could not start"));

        // no VPN permission
        ShadowVpnService.setPrepareResult(new android.content.Intent());
        // Clearing the log makes sure the second error line is a new one.
        settings.setLogValue(null);
        service = start();
        assertTrue(logged("The DNS service could not start"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void batteryWarningOnlyWhenRestricted() {
        start();
        // The app does not start out exempt from battery optimisation here, so the warning is
        // posted.
        assertTrue(logged("Battery optimisation may stop the DNS service"));
        Robolectric.buildService(Local.class).create().get().stop();
        Gate.serviceEnabled(false);
        settings.setLogValue(null);
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        // Exempting the package makes the next start see no battery restriction.
        shadowOf(power).setIgnoringBatteryOptimizations(RuntimeEnvironment.getApplication().getPackageName(), true);
        start();
        assertTrue(logged("DNS service state changed"));
        Gate.later(200);
        // After 200 ms more, still no battery line has been posted.
        assertFalse(settings.getLogValue().contains("Battery"));
    }
}
