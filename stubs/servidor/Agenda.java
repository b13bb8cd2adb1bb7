package servidor;

import com.sun.net.httpserver.HttpServer;

class Agenda {

    static void registrar(HttpServer server) {
    }
}
