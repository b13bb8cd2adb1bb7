package servidor;

import com.sun.net.httpserver.HttpServer;

class Inbox {

    static void registrar(HttpServer server) {
    }
}
