package servidor;

import com.sun.net.httpserver.HttpServer;

class Modelos {

    static void registrar(HttpServer server) {
    }
}
