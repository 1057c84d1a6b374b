/*
 * Answers the sign-in and account-linking calls from the accounts file, which is read on first use
 * and then kept in memory. A link added by bind/confirm therefore lasts only for this run and is
 * never written back to the file. The ID token's signature and issuer are never checked here.
 * bind/start sends no code; it only replies that it did, and the expected code is whatever the
 * file holds for that user.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's account APIs behind Google sign-in and account linking
 * (game.example/api/app/... and game-server.example/api/app/bind/start), which cannot be reached
 * here. Registered with {@link WebStandIn}; it answers from the accounts file stubs/web/accounts.json:
 * "game" holds each game user's password, ticket and link code, "google" the game users linked to
 * each Google address. The Google address is read from the request's ID token (its payload's
 * "email"), as the real API would after checking the token.
 */
final class AccountsStandIn
{
    private static JSONObject accounts;

    private AccountsStandIn()
    {
    }

    static void register(Map<String, WebStandIn.PostHandler> posts)
    {
        posts.put("game.example/api/app/google", (body, headers) -> answer("google", body));
        posts.put("game.example/api/app/google/ticket", (body, headers) -> answer("ticket", body));
        posts.put("game-server.example/api/app/bind/start", (body, headers) -> answer("bind/start", body));
        posts.put("game.example/api/app/bind/confirm", (body, headers) -> answer("bind/confirm", body));
    }

    private static synchronized WebStandIn.Reply answer(String call, byte[] body) throws IOException
    {
        try
        {
            if (accounts == null)
                accounts = new JSONObject(new String(Files.readAllBytes(new File(WebStandIn.root(), "accounts.json").toPath()),
                        StandardCharsets.UTF_8));
            JSONObject in = new JSONObject(new String(body, StandardCharsets.UTF_8));
            String email = email(in.optString("idToken"));
            JSONObject game = accounts.getJSONObject("game");
            JSONArray linked = accounts.getJSONObject("google").optJSONArray(email);
            JSONObject out = new JSONObject();
            switch (call)
            {
                case "google":
                    if (email == null) return fail("Sign-in failed.");
                    if (linked == null || linked.length() == 0) return ok(out.put("bind", true).put("email", email));
                    if (linked.length() > 1) return ok(out.put("choose", linked));
                    return ticket(game, linked.getString(0));
                case "ticket":
                    String user = in.optString("userid");
                    for (int i = 0; linked != null && i < linked.length(); i++)
                        if (linked.getString(i).equals(user)) return ticket(game, user);
                    return fail("That account is not linked to " + email + ".");
                case "bind/start":
                    JSONObject account = game.optJSONObject(in.optString("username"));
                    if (email == null || account == null || !account.optString("password").equals(in.optString("password")))
                        return fail("Wrong username or password.");
                    return ok(out.put("message", "We sent a code to " + email + "."));
                default:
                    String name = in.optString("username");
                    JSONObject pending = game.optJSONObject(name);
                    if (email == null || pending == null || !pending.optString("code").equals(in.optString("code")))
                        return fail("That code is not right.");
                    if (linked == null) accounts.getJSONObject("google").put(email, linked = new JSONArray());
                    linked.put(name);
                    return ticket(game, name);
            }
        }
        catch (JSONException e)
        {
            throw new IOException(e);
        }
    }

    /** The "email" of an ID token's payload, or null when it has none. */
    private static String email(String idToken) throws JSONException
    {
        String[] parts = idToken.split("\\.");
        if (parts.length < 2) return null;
        JSONObject payload = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        return payload.has("email") ? payload.getString("email") : null;
    }

    private static WebStandIn.Reply ticket(JSONObject game, String user) throws JSONException
    {
        return ok(new JSONObject().put("ticket", game.getJSONObject(user).getString("ticket")).put("userid", user));
    }

    private static WebStandIn.Reply ok(JSONObject out) throws JSONException
    {
        return new WebStandIn.Reply(200, "application/json", out.put("ok", true).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static WebStandIn.Reply fail(String message) throws JSONException
    {
        JSONObject out = new JSONObject().put("ok", false).put("message", message);
        return new WebStandIn.Reply(200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
