/*
 * Uses root to install iptables NAT rules that send outgoing UDP port 53 traffic to the configured
 * DNS server. When redirect is disabled, it instead flushes those rules and re-enables IPv6. All
 * settings are copied at construction, and progress is posted as log lines through LogBroadcaster.
 * On a successful redirect, a summary line goes to a main-looper handler that calls
 * Local.onRedirectResult. startIfReady starts the thread only if package verification and
 * SystemHelper.isReady both passed at construction.
 */
package com.renlenia.easydns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import shell.RootShell;
import util.Platform;

class IptablesRedirectThread extends Thread implements Runnable {

    private final Local owner;
    private final Looper looper;
    private final LogBroadcaster callback;
    private final SystemHelper helper;

    private final String dnsName;
    private final String ipv4Address;
    private final String ipv6Address;
    private final String port;

    private final boolean ipv6Enabled;
    private final boolean fallbackEnabled;
    private final boolean isLegacyDevice;
    private final boolean canStart;
    private final boolean skipWarning;
    private final boolean enableRedirect;

    IptablesRedirectThread(Local local, Settings2 settings, LogBroadcaster logBroadcaster, boolean suppressVpnWarning, boolean enableDns) {
        owner = local;
        looper = local.getMainLooper();
        callback = logBroadcaster;
        helper = settings.getSystemHelper();
        // An index outside the names array throws here, in the constructor.
        dnsName = settings.getDnsNames()[settings.getDnsIndex()];
        ipv4Address = settings.getDnsHost();
        ipv6Address = settings.getDnsHostV6();
        port = settings.getDnsPort();
        ipv6Enabled = settings.isDnsV6();
        fallbackEnabled = settings.isDnsRoot();
        isLegacyDevice = Platform.isLegacyDevice();
        canStart = settings.getCrypto().verifyPackageName() && helper.isReady();
        skipWarning = suppressVpnWarning;
        enableRedirect = enableDns;
    }

    private String buildIpv6Rule() {
        // Traffic from ::1 is excluded, and the address is bracketed: address 2001:db8::1 with
        // port 53 gives "--to-destination [2001:db8::1]:53".
        return "ip6tables -t nat -A OUTPUT ! -s ::1 -p udp --dport 53 -j DNAT --to-destination [" + ipv6Address + "]:" + port;
    }

    private String buildIpv4Rule() {
        return "iptables -t nat -A OUTPUT ! -s 127.0.0.1 -p udp --dport 53 -j DNAT --to-destination " + ipv4Address + ':' + port;
    }

    private String getText(int id) {
        return owner.getString(id);
    }

    private boolean isRedirectTarget(String address, String pattern) {
        return address != null && address.matches(pattern) && port != null && port.matches("\\d+");
    }

    /**
     * Value 1 disables IPv6 on all, default and wlan0 interfaces, and 0 re-enables it; equal
     * values yield equal command strings.
     */
    private List buildSysctlCommands(int value) {
        List commands = new ArrayList(3);
        commands.add("sysctl -w net.ipv6.conf.all.disable_ipv6=" + value);
        commands.add("sysctl -w net.ipv6.conf.default.disable_ipv6=" + value);
        commands.add("sysctl -w net.ipv6.conf.wlan0.disable_ipv6=" + value);
        return commands;
    }

    /**
     * Only exit code 0 counts as success; any exception counts as failure.
     */
    private boolean runRootCommand(String command) {
        boolean success = false;
        try {
            success = RootShell.Pool.SU.run(command, new ArrayList(), new ArrayList(), true) == 0;
        }
        catch (Exception ignored) {
        }
        return success;
    }

    // root is only assumed when "su" writes nothing to stderr
    private boolean checkRootAccess() {
        boolean success = false;
        try {
            // A non-blank stderr line after sending "exit" means no root. Otherwise,
            // RootShell.SuAccess.isAvailable decides.
            Process process = Runtime.getRuntime().exec("su");
            OutputStream os = process.getOutputStream();
            os.write("exit\n".getBytes());
            os.flush();
            os.close();
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = br.readLine()) != null) {
                if (isValidLine(line.trim()))
                    return false;
            }
            return RootShell.SuAccess.isAvailable();
        }
        catch (Exception ignored) {
        }
        return success;
    }

    private boolean isValidLine(String v) {
        return v != null && !v.startsWith(" ") && !v.trim().isEmpty() && !v.trim().equals("null");
    }

    /**
     * Runs the commands in order and ignores each failure, so one failing command does not stop
     * the ones after it.
     */
    private void runRootCommands(List commands) {
        int result;
        for (String command : (List<String>) commands) {
            try {
                result = RootShell.Pool.SU.run(command, new ArrayList(), new ArrayList(), true);
                new StringBuilder().append("runRootShell: ").append(command).append(", code: ").append(result);
            }
            catch (Exception ignored) {
            }
        }
    }

    private void runRedirect(Handler handler) {
        if (checkRootAccess()) {
            List commands = new ArrayList();
            if (enableRedirect) {
                callback.postLog(getText(fallbackEnabled ? R.string.dns_static : R.string.dns_dynamic));

                String message;
                // Up to five attempts, each appending the IPv4 rule as a test. An address or port
                // that fails the pattern skips the loop and reaches the NAT error below.
                for (int i = 0; i < 5 && isRedirectTarget(ipv4Address, "[0-9.]+"); ++i) {
                    if (runRootCommand(buildIpv4Rule())) {
                        message = getText(R.string.redirecting) + " " + dnsName + " " + getText(R.string.to_address) + '\u2026';
                        callback.postLog(message);

                        if (isLegacyDevice && !skipWarning)
                            callback.postLog(getText(R.string.vpn_service_status));

                        if (App.Status.isPending())
                            callback.postLog(getText(R.string.pending_service_status));

                        if (helper.hasDnsLink())
                            callback.postLog(getText(R.string.dns_status));

                        // The table is flushed before the rule is added again, so the copy
                        // appended by the test run is not kept twice.
                        commands.add("iptables -t nat -F OUTPUT");
                        commands.add(buildIpv4Rule());
                        // Without a working IPv6 rule, these commands disable IPv6 on the
                        // interfaces.
                        commands.addAll(buildSysctlCommands(1));

                        message = getText(R.string.dns_primary) + ": " + ipv4Address;
                        if (ipv6Enabled) {
                            for (int x = 0; x < 5 && isRedirectTarget(ipv6Address, "[0-9A-Fa-f:.]+"); ++x) {
                                if (runRootCommand(buildIpv6Rule())) {
                                    callback.postLog(getText(R.string.dns_v6));

                                    commands.add("ip6tables -t nat -F OUTPUT");
                                    // removeAll drops the disable commands by string equality. The
                                    // final order is IPv4 flush, IPv4 rule, IPv6 flush, IPv6 rule,
                                    // then three enable commands.
                                    commands.removeAll(buildSysctlCommands(1));
                                    commands.add(buildIpv6Rule());
                                    commands.addAll(buildSysctlCommands(0));

                                    runRootCommands(commands);

                                    sendResult(handler, message + "/[" + ipv6Address + "]:" + port);

                                    return;
                                }
                            }

                            // All five IPv6 attempts failed or the address was invalid, so the
                            // IPv4-only commands run, with IPv6 disabled.
                            callback.postLog(getText(R.string.dns_v6_error));
                        }
                        else {
                            callback.postLog(getText(R.string.dns_v6_disabled));
                        }

                        runRootCommands(commands);

                        sendResult(handler, message + ':' + port);

                        return;
                    }
                }

                // Reached when no IPv4 attempt succeeded; no result is sent, so onRedirectResult
                // is not called.
                callback.postLog(getText(R.string.vpn_service_nat));
            }
            else {
                // The disable path flushes the NAT rules and re-enables IPv6 without sending any
                // result.
                commands.add("iptables -t nat -F OUTPUT");

                if (ipv6Enabled)
                    commands.add("ip6tables -t nat -F OUTPUT");

                commands.addAll(buildSysctlCommands(0));

                runRootCommands(commands);
            }
        }
        else {
            callback.postLog(getText(R.string.vpn_service_root));
        }
    }

    void sendResult(Handler handler, String payload) {
        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("cKWx0", payload);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    void startIfReady() {
        if (canStart)
            start();
    }

    @Override
    public void run() {
        // Created on the main looper, so onRedirectResult runs on the main thread.
        Handler handler = new Handler(looper) {
            public void handleMessage(Message msg) {
                owner.onRedirectResult(msg.getData().getString("cKWx0", null));
            }
        };

        try {
            runRedirect(handler);
        }
        catch (Exception e) {
            // Any exception escaping the redirect is reported with the same message as missing
            // root.
            callback.postLog(getText(R.string.vpn_service_root));
        }

        super.run();
    }
}
