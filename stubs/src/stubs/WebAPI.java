// Stand-in for the web API that the plug-ins call (a customer's service in real life), answering from its settings file.
package stubs;

import com.nimbusds.common.contenttype.ContentType;
import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.GeneralException;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.openid.connect.provider.spi.impl.common.WebHandlerRequest;
import com.nimbusds.openid.connect.provider.spi.impl.grants.handlers.web.BaseWebGrantHandlerRequest;
import com.nimbusds.openid.connect.provider.spi.impl.subjects.LoginHintResolverRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import net.minidev.json.JSONObject;

public final class WebAPI {

    public static void main(final String[] args) throws IOException {
        System.out.println("Web API listening on " + start(args[0], false).getAddress());
    }

    public static HttpServer start(final String settingsFile, final boolean freePort) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        int port = freePort ? 0 : Integer.parseInt(settings.getProperty("port"));
        // The server listens on the loopback address only; with freePort, port 0 lets the system
        // pick one, which the caller reads back from the returned server.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login-hint", exchange -> respond(exchange, settings));
        server.createContext("/client-credentials", exchange -> respond(exchange, settings));
        server.start();
        return server;
    }

    private static void respond(final HttpExchange exchange, final Properties settings) throws IOException {
        InetSocketAddress local = exchange.getLocalAddress();
        HTTPRequest request = new HTTPRequest(HTTPRequest.Method.valueOf(exchange.getRequestMethod()),
            new URL("http", local.getHostString(), local.getPort(), exchange.getRequestURI().toString()));
        // Only the first value of each request header is copied into the request that the parsers
        // see.
        exchange.getRequestHeaders().forEach((name, values) -> request.setHeader(name, values.get(0)));
        request.setBody(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int status = 200;
        JSONObject body;
        try {
            body = answer(exchange.getHttpContext().getPath(), request, settings);
        } catch (GeneralException e) {
            status = e.getErrorObject().getHTTPStatusCode();
            body = new JSONObject();
            body.put("error", e.getErrorObject().getCode());
            body.put("error_description", e.getErrorObject().getDescription());
        }
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", ContentType.APPLICATION_JSON.toString());
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject answer(final String path, final HTTPRequest httpRequest, final Properties settings) throws GeneralException {
        WebHandlerRequest request;
        try {
            request = path.equals("/login-hint") ? LoginHintResolverRequest.parse(httpRequest) : BaseWebGrantHandlerRequest.parse(httpRequest);
        } catch (ParseException e) {
            throw new GeneralException(new ErrorObject("invalid_request", e.getMessage(), 400));
        }
        // One access token from the settings file is accepted for both paths.
        if (! request.getAccessToken().getValue().equals(settings.getProperty("token"))) {
            throw new GeneralException(new ErrorObject("invalid_token", "Invalid access token", 401));
        }
        JSONObject answer = new JSONObject();
        if (request instanceof LoginHintResolverRequest) {
            String loginHint = ((LoginHintResolverRequest) request).getLoginHint();
            String subject = settings.getProperty("loginHint." + loginHint);
            if (subject == null) {
                throw new GeneralException(new ErrorObject("unknown_user_id", "No user with login hint " + loginHint, 400));
            }
            answer.put("sub", subject);
            return answer;
        }
        BaseWebGrantHandlerRequest grantRequest = (BaseWebGrantHandlerRequest) request;
        String allowed = settings.getProperty("client." + grantRequest.getClientID() + ".scope");
        if (allowed == null) {
            throw new GeneralException(new ErrorObject("unauthorized_client", "Unknown client " + grantRequest.getClientID(), 400));
        }
        Scope allowedScope = new Scope(allowed.trim().split("\\s+"));
        // Without a requested scope, the client is granted its whole allowed scope; with one,
        // every requested value must be in the allowed list.
        Scope granted = grantRequest.getTokenRequestParameters().getScope() != null ? grantRequest.getTokenRequestParameters().getScope() : allowedScope;
        for (Scope.Value value : granted) {
            if (! allowedScope.contains(value)) {
                throw new GeneralException(new ErrorObject("invalid_scope", "Scope value not allowed: " + value, 400));
            }
        }
        answer.put("scope", granted.toStringList());
        return answer;
    }
}
