package shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Stand-in for the root shell library the app was built with (none is served): runs each command
 * in a real process, "sh -c" or "su -c", and collects its output lines. The shell programs can be
 * pointed elsewhere with the system properties rootshell.sh and rootshell.su.
 */
public final class RootShell {

    private RootShell() {
    }

    public enum Pool {
        SH("rootshell.sh", "sh"),
        SU("rootshell.su", "su");

        private final String property;
        private final String program;

        Pool(String property, String program) {
            this.property = property;
            this.program = program;
        }

        /**
         * Runs command and returns its exit code; stdout lines go to out and stderr lines to err
         * (either may be null). With wait false the exit code is not awaited and 0 is returned.
         */
        public int run(String command, List<String> out, List<String> err, boolean wait)
                throws IOException, InterruptedException {
            Process process = new ProcessBuilder(System.getProperty(property, program), "-c", command).start();
            process.getOutputStream().close();
            if (!wait) {
                return 0;
            }
            Thread errors = new Thread(() -> collect(process.getErrorStream(), err));
            errors.start();
            collect(process.getInputStream(), out);
            errors.join();
            return process.waitFor();
        }

        private static void collect(InputStream stream, List<String> lines) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (lines != null) {
                        lines.add(line);
                    }
                }
            } catch (IOException ignored) {
            }
        }
    }

    public static final class SuAccess {
        private SuAccess() {
        }

        /** True when su runs "id" as uid 0. */
        public static boolean isAvailable() {
            try {
                List<String> out = new java.util.ArrayList<>();
                return Pool.SU.run("id", out, null, true) == 0 && String.join("\n", out).contains("uid=0");
            } catch (Exception e) {
                return false;
            }
        }
    }
}
