// Stand-in for the OpenID provider that loads the plug-ins: runs one job from the command line.
package stubs;

import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.GeneralException;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.oauth2.sdk.id.Subject;
import com.nimbusds.oauth2.sdk.util.JSONObjectUtils;
import com.nimbusds.openid.connect.provider.spi.InitContext;
import com.nimbusds.openid.connect.provider.spi.Lifecycle;
import com.nimbusds.openid.connect.provider.spi.grants.ClientCredentialsGrantHandler;
import com.nimbusds.openid.connect.provider.spi.grants.TokenRequestParameters;
import com.nimbusds.openid.connect.provider.spi.internal.sessionstore.SubjectAuthentication;
import com.nimbusds.openid.connect.provider.spi.nativesso.DeviceSSOHandler;
import com.nimbusds.openid.connect.provider.spi.subjects.LoginHintResolveException;
import com.nimbusds.openid.connect.provider.spi.subjects.LoginHintResolver;
import com.nimbusds.openid.connect.sdk.rp.OIDCClientMetadata;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.stream.Collectors;

public final class ProviderHost {

    /**
     * The issuer handed to every plug-in is this fixed value, not one read from a server
     * configuration.
     */
    private static final Issuer ISSUER = new Issuer("https://issuer.example");

    private static final Map<String, Class<? extends Lifecycle>> PLUGIN_TYPES = Map.of(
        "login-hint", LoginHintResolver.class,
        "device-sso", DeviceSSOHandler.class,
        "client-credentials", ClientCredentialsGrantHandler.class);

    private static final Map<String, Set<String>> CLAIM_NAMES = Map.of(
        "profile", Set.of("name", "family_name", "given_name", "middle_name", "nickname", "preferred_username", "profile",
            "picture", "website", "gender", "birthdate", "zoneinfo", "locale", "updated_at"),
        "email", Set.of("email", "email_verified"),
        "address", Set.of("address"),
        "phone", Set.of("phone_number", "phone_number_verified"));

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
            case "device-sso":
                Instant authTime = Instant.now().minusSeconds(Long.parseLong(params.get(1)));
                // Every device SSO call gets the same made-up authentication: its age comes from
                // the second parameter, the method list is fixed to pwd and the second argument is
                // left null.
                SubjectAuthentication auth = new SubjectAuthentication(authTime, null, List.of("pwd"));
                return ((DeviceSSOHandler) plugin).processBackChannelRequest(new Subject("device-user"), null, () -> auth,
                    tokenRequest(params.subList(2, params.size())), new ClientID("device-app"), false,
                    new OIDCClientMetadata(JSONObjectUtils.parse(params.get(0))), ProviderHost::claimNames);
            case "client-credentials":
                return ((ClientCredentialsGrantHandler) plugin).processGrant(tokenRequest(params.subList(2, params.size())),
                    new ClientID(params.get(0)), new OIDCClientMetadata(JSONObjectUtils.parse(params.get(1))), () -> ISSUER);
            default:
                throw new IllegalArgumentException("Unknown command: " + command);
        }
    }

    /**
     * Only the four standard OpenID Connect scope values expand to claim names here; any other
     * scope value adds none.
     */
    public static Set<String> claimNames(final Scope scope) {
        return scope.toStringList().stream().flatMap(value -> CLAIM_NAMES.getOrDefault(value, Set.of()).stream()).collect(Collectors.toSet());
    }

    public static TokenRequestParameters tokenRequest(final List<String> params) {
        String[] scopeValues = params.stream().filter(param -> ! param.contains("=")).toArray(String[]::new);
        Scope scope = scopeValues.length == 0 ? null : new Scope(scopeValues);
        Map<String, List<String>> customParams = params.stream().filter(param -> param.contains("="))
            .collect(Collectors.groupingBy(param -> param.split("=", 2)[0], Collectors.mapping(param -> param.split("=", 2)[1], Collectors.toList())));
        return new TokenRequestParameters() {
            @Override
            public Scope getScope() {
                return scope;
            }

            @Override
            public List<URI> getResources() {
                // This stub never passes resource indicators, so a handler sees none even where a
                // real token request would carry resource parameters.
                return null;
            }

            @Override
            public Map<String, List<String>> getCustomParameters() {
                return customParams;
            }
        };
    }
}
