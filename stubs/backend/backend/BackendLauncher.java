/*
 * Launcher of the backend stand-in (BackendStandIn), not part of the app: starts it on a free port of
 * 127.0.0.1, optionally preloaded from a JSON file of records per resource (first argument), prints
 * its base URL and serves until the process is stopped.
 */
package backend;

import java.io.File;

public final class BackendLauncher {

    public static void main(String[] args) throws Exception {
        BackendStandIn backend = args.length > 0 ? BackendStandIn.start(new File(args[0])) : BackendStandIn.start();
        System.out.println(backend.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
