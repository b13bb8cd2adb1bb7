package servidor;

import com.sun.net.httpserver.HttpServer;

class Relatorios {

    static void registrar(HttpServer server) {
    }
}
