package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Plain stand-ins for the two servers of the liveness SDK cn.solbevik.hacknesskit, reached through
 * the address setting like every other address the code names:
 * - the score server (StandardNetworkHandler.verify posts two images and a token to
 *   getScoreAuthTwice): it carries a trial count, and the trial is used up, so it scores nothing
 *   and answers retcode "0" with no times left and no unlimited flag, as VerifyResponseCallback
 *   reads them;
 * - the token server (VisiHackness.init asks it through VerifyCallback): a licence server, so it
 *   refuses every request with a non-zero "error".
 * BackendServer routes both.
 */
public final class HacknessServers {
    public static final String SCORE_PATH = "/api/Hackness/getScoreAuthTwice";
    public static final String TOKEN_PATH = "/api/Hackness/getToken";

    static void register(BackendServer server) {
        server.route(SCORE_PATH, exchange -> reply(exchange,
                "{\"retcode\":\"0\",\"left_times\":0,\"no_limit\":false}"));
        server.route(TOKEN_PATH, exchange -> reply(exchange,
                "{\"error\":403,\"msg\":\"licence refused\"}"));
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
