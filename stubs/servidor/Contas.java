package servidor;

import com.sun.net.httpserver.HttpServer;

class Contas {

    static void registrar(HttpServer server) {
    }
}
