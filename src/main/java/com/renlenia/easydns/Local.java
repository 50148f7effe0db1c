/*
 * Runs a VPN whose tunnel routes only the virtual DNS addresses, so the only packets read from it
 * are queries sent there. A reader thread pulls packets from the tunnel, and each query is
 * forwarded on its own thread through a plain UDP socket. The answer is then rebuilt as an IP
 * packet and written back to the tunnel. In root mode no tunnel is opened and
 * IptablesRedirectThread is started instead. The static enabled flag guards start and stop, so a
 * repeated start command or a second stop does nothing. Main learns the state from the running
 * setting and the posted log lines.
 */
package com.renlenia.easydns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import ui.DeviceChecks;
import vpn.compat.LocalReceiverHelper;
import vpn.compat.VpnBuilderBlockingHelper;
import vpn.compat.VpnBuilderDisallowHelper;

/**
 * The DNS service. VPN mode: a tunnel that takes only the device's DNS queries (to a virtual
 * DNS address) and relays each one over UDP to the selected entry's host and port. Root mode:
 * iptables rules (IptablesRedirectThread). It stops itself once Main has switched the running
 * setting off, or when the VPN is revoked.
 */
public class Local extends VpnService {

    /**
     * The tunnel's own address and the DNS address handed to the system. Only the DNS address is
     * routed, each as a /32.
     */
    private static final String TUN_ADDRESS = "10.53.53.1", TUN_DNS = "10.53.53.53";
    private static final String TUN_ADDRESS6 = "fd00:53::1", TUN_DNS6 = "fd00:53::53";

    /**
     * Static and volatile because the receiver, revoke and destroy callbacks and other threads all
     * touch it. It stays set across service instances until stop or fail clears it.
     */
    private static volatile boolean enabled;

    private Settings2 settings;
    private SystemHelper helper;
    private LogBroadcaster log;
    private ParcelFileDescriptor tunnel;
    /**
     * Tracks the receiver so unregister runs at most once; unregistering a receiver that is not
     * registered throws.
     */
    private boolean receiverRegistered;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Main's Stop and failure paths switch the setting off and post a status line.
            if (enabled && !settings.isRunning()) {
                // Other broadcasts on the same filter arrive while the setting is still on, and
                // they are ignored.
                stop();
            }
        }
    };

    public static boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        settings = new Settings2(this);
        helper = settings.getSystemHelper();
        log = new LogBroadcaster(this, settings);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command that arrives while running returns without registering a second receiver
        // or opening a second tunnel.
        if (enabled) {
            return START_NOT_STICKY;
        }
        // Set before the receiver is registered, so the first broadcast it gets already sees the
        // service as running.
        enabled = true;
        settings.setRunning(true);
        // From Android 13 the not-exported flag keeps other apps from delivering to this receiver;
        // older releases have no flag parameter.
        if (DeviceChecks.needsReceiverFlags()) {
            LocalReceiverHelper.registerLocalReceiver(this, stopReceiver, helper.getBroadcastFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(stopReceiver, helper.getBroadcastFilter());
        }
        receiverRegistered = true;

        // The state line lets Main refresh its title and menu.
        log.postLog(getString(R.string.dns_static));
        if (helper.hasDnsLink()) {
            log.postLog(getString(R.string.dns_status));
        }
        if (helper.isBatteryRestricted()) {
            log.postLog(getString(R.string.battery_status));
        }

        // Root mode never opens a tunnel, so relay does not run and stop has no descriptor to
        // close.
        if (settings.isDnsRoot()) {
            new IptablesRedirectThread(this, settings, log, false, true).startIfReady();
        } else {
            startTunnel();
        }
        return START_NOT_STICKY;
    }

    private void startTunnel() {
        try {
            // prepare returns null only when the VPN permission is already granted. Otherwise
            // tunnel stays null and the service fails.
            if (VpnService.prepare(this) == null) {
                InetAddress dns = InetAddress.getByName(TUN_DNS);
                // Only the DNS address is routed (a /32), so other traffic keeps its normal path
                // and relay sees only queries to that address.
                Builder builder = new Builder()
                        .setSession(getString(R.string.app_name))
                        .addAddress(InetAddress.getByName(TUN_ADDRESS), 32)
                        .addDnsServer(dns)
                        .addRoute(dns, 32);
                if (settings.isDnsV6()) {
                    InetAddress dns6 = InetAddress.getByName(TUN_DNS6);
                    builder.addAddress(InetAddress.getByName(TUN_ADDRESS6), 128).addDnsServer(dns6).addRoute(dns6, 128);
                }
                // Blocking mode makes reads in relay wait for a packet instead of returning with
                // no data, which would end its read loop.
                VpnBuilderBlockingHelper.setBlocking(builder, true);
                // The relay's own sockets stay outside the tunnel.
                VpnBuilderDisallowHelper.addDisallowedApplication(builder, getPackageName());
                // establish can return null, which the check below treats as a failure.
                tunnel = builder.establish();
            }
        } catch (Exception e) {
            tunnel = null;
        }

        if (tunnel == null) {
            fail();
            return;
        }

        // Both streams share one descriptor; closing the tunnel in stop makes the pending read
        // fail, which ends relay.
        final InputStream in = new FileInputStream(tunnel.getFileDescriptor());
        final OutputStream out = new FileOutputStream(tunnel.getFileDescriptor());
        new Thread(new Runnable() {
            @Override
            public void run() {
                relay(in, out);
            }
        }).start();

        String result = getString(R.string.dns_primary) + ": " + settings.getDnsHost();
        onRedirectResult(settings.isDnsV6()
                ? result + "/[" + settings.getDnsHostV6() + "]:" + settings.getDnsPort()
                : result + ':' + settings.getDnsPort());
    }

    /** The error line ends the service; Main shows it. */
    private void fail() {
        // Clears enabled before unregistering, so a broadcast arriving now does not also run stop.
        // No tunnel is open at this point, so nothing is closed.
        enabled = false;
        settings.setRunning(false);
        unregister();
        log.postLog(getString(R.string.dns_local_host));
        stopSelf();
    }

    /**
     * Called with the "connected" line once the DNS is applied; with the lookup check on, the
     * check runs first and posts the line at its end.
     */
    void onRedirectResult(String result) {
        // A result that arrives after stop or fail posts nothing, so a late thread cannot report
        // the service as connected.
        if (!enabled || result == null) {
            return;
        }
        if (settings.isDnsLookup()) {
            // The lookup uses the name of the entry at the stored index, so that index must lie
            // within getDnsNames().
            new NslookupThread(this, settings, log, settings.getDnsNames()[settings.getDnsIndex()], result).startProbe();
        } else {
            log.postLog(result);
        }
    }

    /** Runs once: closes the tunnel or flushes the rules, then posts the stopped lines. */
    void stop() {
        if (!enabled) {
            return;
        }
        // Cleared first, so the later onDestroy or onRevoke call returns at the check above; this
        // is why each run flushes its rules only once.
        enabled = false;
        unregister();
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (Exception ignored) {
            }
            tunnel = null;
        }
        // In root mode the rules are removed by a new IptablesRedirectThread.
        if (settings.isDnsRoot()) {
            new IptablesRedirectThread(this, settings, log, true, false).startIfReady();
        }
        settings.setRunning(false);
        log.postLog(getString(R.string.status_stopped));
        log.postLog(getString(R.string.dns_static));
        stopSelf();
    }

    private void unregister() {
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(stopReceiver);
        }
    }

    @Override
    public void onRevoke() {
        stop();
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * Reads packets from the tunnel until it closes; each UDP packet to port 53 is answered on
     * its own thread.
     */
    void relay(InputStream in, final OutputStream out) {
        // Each read on the tunnel returns one whole packet, and 32767 bytes is the largest packet
        // this buffer can hold.
        byte[] buffer = new byte[32767];
        try {
            int length;
            while ((length = in.read(buffer)) > 0) {
                // Copied because the next read reuses buffer while this packet's answer thread
                // still needs the data.
                final byte[] packet = Arrays.copyOf(buffer, length);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] reply = answer(packet);
                        if (reply != null) {
                            // Serialised so that two answer threads never interleave bytes; each
                            // write puts one whole packet on the tunnel.
                            synchronized (out) {
                                try {
                                    out.write(reply);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception ignored) {
            // The tunnel was closed.
        }
    }

    /**
     * Sends the DNS payload of an IPv4 or IPv6 UDP packet to the selected host and port and
     * wraps the answer in a packet back to the asking app; null when it is no DNS query or no
     * answer came.
     */
    byte[] answer(byte[] packet) {
        try {
            // The top four bits of the first byte are the IP version: 0x45 gives 4 and 0x60 gives
            // 6. A byte with the high bit set shifts to a negative number and matches neither.
            boolean v6 = (packet[0] >> 4) == 6;
            // The IPv4 header length is the low four bits times 4, so 0x45 gives 20. IPv6 uses a
            // fixed 40 bytes and reads the next-header byte as the protocol, so extension headers
            // are not followed.
            int header = v6 ? 40 : (packet[0] & 0x0f) * 4;
            int protocol = v6 ? packet[6] : packet[9];
            // Only UDP (17) to destination port 53 goes on; the destination port is the second
            // word of the UDP header.
            if (protocol != 17 || (!v6 && (packet[0] >> 4) != 4) || word(packet, header + 2) != 53) {
                return null;
            }
            // The UDP length includes its own 8-byte header. A 30-byte IPv4 query with a 2-byte
            // payload has UDP length 10 and sends 2 bytes starting at offset 28.
            int payloadLength = word(packet, header + 4) - 8;
            String host = v6 ? settings.getDnsHostV6() : settings.getDnsHost();
            // The receive cuts any answer longer than 4096 bytes to the buffer size.
            byte[] reply = new byte[4096];
            DatagramPacket response = new DatagramPacket(reply, reply.length);
            try (DatagramSocket socket = new DatagramSocket()) {
                // With no answer within 5 seconds, receive throws, the catch returns null and the
                // asking app gets no reply.
                socket.setSoTimeout(5000);
                // A port setting that is not a number makes parseInt throw, which also ends in
                // null.
                socket.send(new DatagramPacket(packet, header + 8, payloadLength,
                        InetAddress.getByName(host), Integer.parseInt(settings.getDnsPort())));
                socket.receive(response);
            }
            return v6 ? wrap6(packet, reply, response.getLength()) : wrap4(packet, header, reply, response.getLength());
        } catch (Exception e) {
            return null;
        }
    }

    private static int word(byte[] data, int offset) {
        // Reads 16 bits big-endian: the bytes 0x9c, 0x40 give 40000.
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    private static void putWord(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    /**
     * Computes the Internet checksum. It adds 16-bit words to sum, pads an odd last byte with
     * zero, folds carries back in and returns the complement; for example, 0x1fffe folds to
     * 0xffff. Taking a starting sum lets wrap6 add its pseudo-header first.
     */
    private static int checksum(long sum, byte[] data, int offset, int length) {
        for (int i = 0; i < length; i += 2) {
            sum += ((data[offset + i] & 0xff) << 8) | (i + 1 < length ? data[offset + i + 1] & 0xff : 0);
        }
        while ((sum >> 16) != 0) {
            sum = (sum & 0xffff) + (sum >> 16);
        }
        return (int) ~sum & 0xffff;
    }

    /** IPv4 and UDP headers with source and destination swapped; UDP checksum 0 (none). */
    private static byte[] wrap4(byte[] query, int header, byte[] payload, int length) {
        // 28 bytes of IPv4 and UDP headers come ahead of the answer, so a 9-byte answer gives a
        // 37-byte packet.
        byte[] packet = new byte[28 + length];
        // Version 4 with a 20-byte header. Identification and fragment offset stay zero, and 0x40
        // sets the don't-fragment flag; TTL 64 and protocol UDP follow.
        packet[0] = 0x45;
        putWord(packet, 2, packet.length);
        packet[6] = 0x40;
        packet[8] = 64;
        packet[9] = 17;
        // Source and destination addresses are swapped, so the reply comes from the DNS address
        // the app asked.
        System.arraycopy(query, 16, packet, 12, 4);
        System.arraycopy(query, 12, packet, 16, 4);
        // Computed over the header while its checksum field is still zero, as the sum requires.
        putWord(packet, 10, checksum(0, packet, 0, 20));
        // Ports are swapped too, so the reply's source port is 53 and its destination is the app's
        // port. The query's ports are read after its own header length, so any IPv4 options are
        // skipped.
        System.arraycopy(query, header + 2, packet, 20, 2);
        System.arraycopy(query, header, packet, 22, 2);
        putWord(packet, 24, 8 + length);
        System.arraycopy(payload, 0, packet, 28, length);
        return packet;
    }

    /** IPv6 and UDP headers with source and destination swapped; the UDP checksum is required. */
    private static byte[] wrap6(byte[] query, byte[] payload, int length) {
        byte[] packet = new byte[48 + length];
        packet[0] = 0x60;
        // The payload length counts the UDP header and the answer, not the 40-byte fixed header.
        putWord(packet, 4, 8 + length);
        packet[6] = 17;
        packet[7] = 64;
        System.arraycopy(query, 24, packet, 8, 16);
        System.arraycopy(query, 8, packet, 24, 16);
        System.arraycopy(query, 42, packet, 40, 2);
        System.arraycopy(query, 40, packet, 42, 2);
        putWord(packet, 44, 8 + length);
        System.arraycopy(payload, 0, packet, 48, length);
        // The pseudo-header sum starts with next header 17 and the UDP length; the loop below adds
        // the 16 words of both addresses.
        long pseudo = 17 + 8 + length;
        for (int i = 8; i < 40; i += 2) {
            pseudo += word(packet, i);
        }
        int sum = checksum(pseudo, packet, 40, 8 + length);
        // A computed zero is sent as 0xffff, because a zero IPv6 UDP checksum would mean no
        // checksum, which IPv6 does not allow.
        putWord(packet, 46, sum == 0 ? 0xffff : sum);
        return packet;
    }
}
