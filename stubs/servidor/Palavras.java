package servidor;

import com.sun.net.httpserver.HttpServer;

class Palavras {

    static void registrar(HttpServer server) {
    }
}
