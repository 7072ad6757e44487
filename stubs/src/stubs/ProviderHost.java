// Stand-in for the OpenID provider that loads the plug-ins: runs one job from the command line.
package stubs;

import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.GeneralException;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.openid.connect.provider.spi.InitContext;
import com.nimbusds.openid.connect.provider.spi.Lifecycle;
import com.nimbusds.openid.connect.provider.spi.subjects.LoginHintResolveException;
import com.nimbusds.openid.connect.provider.spi.subjects.LoginHintResolver;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public final class ProviderHost {

    private static final Issuer ISSUER = new Issuer("https://issuer.example");

    private static final Map<String, Class<? extends Lifecycle>> PLUGIN_TYPES = Map.of(
        "login-hint", LoginHintResolver.class);

    public static void main(final String[] args) throws Exception {
        String command = args[1];
        List<String> params = List.of(args).subList(2, args.length);
        Lifecycle plugin = ServiceLoader.load(PLUGIN_TYPES.get(command)).findFirst().orElseThrow();
        plugin.init(initContext(args[0]));
        try {
            System.out.println(run(command, plugin, params));
        } catch (GeneralException e) {
            ErrorObject error = e.getErrorObject();
            System.out.println("Error: " + error.getCode() + " (HTTP " + error.getHTTPStatusCode() + "): " + error.getDescription());
        } catch (LoginHintResolveException e) {
            System.out.println("Login hint not resolved: " + e.getMessage());
        } finally {
            plugin.shutdown();
        }
    }

    public static InitContext initContext(final String webAppDir) {
        return path -> {
            try {
                return new FileInputStream(webAppDir + path);
            } catch (FileNotFoundException e) {
                return null;
            }
        };
    }

    private static Object run(final String command, final Lifecycle plugin, final List<String> params) throws Exception {
        switch (command) {
            case "login-hint":
                return "Subject: " + ((LoginHintResolver) plugin).resolveToSubject(params.get(0), () -> ISSUER);
            default:
                throw new IllegalArgumentException("Unknown command: " + command);
        }
    }
}
