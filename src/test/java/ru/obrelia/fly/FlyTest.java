/*
 * Tests the LiteFly plug-in end to end through the org.bukkit Server class, which before each test
 * loads it from target/classes into a new temporary plugins folder. Each test passes lines to run,
 * which clears the captured output, hands the lines one by one to Server.run and returns all that
 * was printed. Settings change through config, which overwrites the data folder's config.yml and
 * has the console reload it. Checks either compare the whole stripped output or look for pieces of
 * it with assertPrinted.
 */
package ru.obrelia.fly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.yaml.snakeyaml.Yaml;

/**
 * Each job as a user runs it: the stand-in server loads the plug-in from its plugin.yml, and the
 * test types lines at it and reads what it printed.
 */
class FlyTest {
	/**
	 * Expected before most plug-in messages while messages.yml keeps its prefix on; some replies,
	 * such as the disabled-world and player-not-found ones, are expected without it.
	 */
	private static final String PREFIX = "§8[§bFly§8] §7";

	/**
	 * JUnit makes a new empty folder for each test, so every test starts without a LiteFly data
	 * folder and the plug-in writes its files anew.
	 */
	@TempDir
	File plugins;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// The constructor also makes this server the one Bukkit's static calls reach. UTF-8 here
		// and in run keeps the § colour codes equal in comparisons.
		server = new Server(plugins, new PrintStream(out, true, StandardCharsets.UTF_8));
		// Loading also enables the plug-in, which is what writes config.yml and messages.yml into
		// plugins/LiteFly.
		server.load(new File("target/classes"));
	}

	/**
	 * Lines run in order on the same server, and state carries over between calls. A line that
	 * throws prints its stack trace into the output instead of failing the test, so only the
	 * assertions catch it.
	 */
	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Matches substrings only, so other lines and their order do not matter.
	 */
	private static void assertPrinted(String output, String... texts) {
		for (String text : texts) {
			assertTrue(output.contains(text), "expected \"" + text + "\" in:\n" + output);
		}
	}

	private Path dataFile(String name) {
		// LiteFly is the name in plugin.yml, from which the server builds the data folder
		// pluginsFolder/name.
		return new File(plugins, "LiteFly/" + name).toPath();
	}

	/** Writes the server owner's config.yml and has the console run /fly reload. */
	private void config(String yaml) throws IOException {
		Files.writeString(dataFile("config.yml"), yaml);
		// Also confirms that the reload ran before the test goes on.
		assertPrinted(run("/fly reload"), "[CONSOLE] " + PREFIX + "Configuration of LiteFly reloaded!");
	}

	@Test
	void enableWritesEveryDefaultKeyIntoTheDataFolder() throws IOException {
		for (String name : new String[] {"config.yml", "messages.yml"}) {
			Yaml yaml = new Yaml();
			// Parsed YAML is compared rather than text, so layout and key order may differ, but
			// every default key and value must be present. The cast selects the Object overload
			// for the generic load result.
			assertEquals((Object) yaml.load(Files.readString(Path.of("target/classes", name))), yaml.load(Files.readString(dataFile(name))));
		}
	}

	@Test
	void flyTogglesOwnFlight() {
		assertPrinted(run("perm bob litefly.fly", "join bob", "as bob /fly", "state bob"), "[bob] " + PREFIX + "§aFlight enabled.", "allow-flight=true");
		// The jump puts bob in the air first, so switching off must clear flying as well as
		// allow-flight.
		assertPrinted(run("jump bob", "as bob /fly", "state bob"), "[bob] " + PREFIX + "§cFlight disabled.", "allow-flight=false flying=false");
	}

	@Test
	void flyWithoutPermissionDoesNothingAndTheConsoleIsRefused() {
		// With no litefly.fly the player gets no reply at all: the state line is the whole output,
		// and it shows the defaults.
		assertEquals("bob: allow-flight=false flying=false speed=0.1 world=world gamemode=SURVIVAL", run("join bob", "as bob /fly", "state bob").strip());
		// The console holds every permission, but /fly with no argument targets the sender, which
		// must be a player.
		assertEquals("[CONSOLE] §cOnly for players!", run("/fly").strip());
	}

	@Test
	void flyOthersTogglesAnotherPlayersFlight() {
		// Alice holds only litefly.flyothers. Both the sender and the target get a message.
		assertPrinted(run("perm alice litefly.flyothers", "join alice", "join bob", "as alice /fly bob", "state bob"),
				"[alice] " + PREFIX + "§aFlight enabled for bob.", "[bob] " + PREFIX + "§aFlight enabled.", "allow-flight=true");
		assertPrinted(run("as alice /fly bob", "state bob"), "[alice] " + PREFIX + "§cFlight disabled for bob.", "[bob] " + PREFIX + "§cFlight disabled.", "allow-flight=false");
	}

	@Test
	void aPlayerWhoIsNotOnlineIsNotFound() {
		assertEquals("[CONSOLE] §cPlayer not found.\n[CONSOLE] §cPlayer not found.", run("/fly ghost", "/fly speed ghost 5").strip());
	}

	@Test
	void reloadPicksUpAnEditedConfigAndDisabledWorldsAreRespected() throws IOException {
		// The players join before the reload, so the new disabled-world list applies to players
		// already online.
		run("perm bob litefly.fly", "join bob", "join alice");
		config("Disabled Worlds: [world]\n");
		assertPrinted(run("as bob /fly", "/fly alice", "state bob", "state alice"), "[bob] §cFlight is disabled in this world.",
				"[CONSOLE] §cThat player is in a world where flight is disabled.", "bob: allow-flight=false", "alice: allow-flight=false");
	}

	@Test
	void speedSetsOwnFlySpeed() {
		// The typed number is tenths of the fly speed: 5 gives 0.5.
		assertPrinted(run("perm bob litefly.fly", "perm bob litefly.speed", "join bob", "as bob /fly", "as bob /fly speed 5", "state bob"),
				"[bob] " + PREFIX + "§aFly speed set to 5.", "speed=0.5");
	}

	@Test
	void speedOthersSetsAnotherPlayersFlySpeed() {
		// The console gives bob flight first, because onlyInFly is on by default.
		assertPrinted(run("perm alice litefly.speedothers", "join alice", "join bob", "/fly bob", "as alice /fly speed bob 3", "state bob"),
				"[bob] " + PREFIX + "§aFly speed set to 3.", "[alice] " + PREFIX + "§aFly speed of bob set to 3.", "speed=0.3");
	}

	@Test
	void speedNeedsFlightWhileOnlyInFlyIsOnAndStaysWithinZeroToTen() throws IOException {
		run("perm bob litefly.speed", "join bob", "join alice");
		// Without flight, neither speed changes and both stay at the default 0.1.
		assertPrinted(run("as bob /fly speed 5", "/fly speed alice 5", "state bob", "state alice"),
				"[bob] " + PREFIX + "§cTurn flight on first.", "[CONSOLE] " + PREFIX + "§cThat player does not have flight on.", "bob: allow-flight=false flying=false speed=0.1", "alice: allow-flight=false flying=false speed=0.1");
		assertPrinted(run("/fly bob", "as bob /fly speed 11", "state bob"), "[bob] " + PREFIX + "§cUse a speed from 0 to 10.", "speed=0.1");
		// Both a non-number and an eleven-digit number get only the range reply.
		assertEquals("[bob] " + PREFIX + "§cUse a speed from 0 to 10.\n[CONSOLE] " + PREFIX + "§cUse a speed from 0 to 10.", run("as bob /fly speed abc", "/fly speed bob 99999999999").strip());
		// With onlyInFly off, alice can have her speed set without ever having flight.
		config("Settings:\n  changeFlySpeed:\n    onlyInFly: false\n");
		assertPrinted(run("as bob /fly speed -1", "/fly speed alice 11", "/fly speed alice 7", "state alice"),
				"[bob] §cUse a speed from 0 to 10.", "[CONSOLE] §cUse a speed from 0 to 10.", "speed=0.7");
		// A fractional value is refused just like a non-number.
		assertEquals("[bob] §cUse a speed from 0 to 10.\n[CONSOLE] §cUse a speed from 0 to 10.", run("as bob /fly speed x", "/fly speed alice 5.5").strip());
	}

	@Test
	void prefixSwitchedOffInMessagesYml() throws Exception {
		Files.writeString(dataFile("messages.yml"), "prefix:\n  enable: false\n");
		// A new server over the same temporary folder, so the plug-in reads this partial
		// messages.yml when it is enabled.
		start();
		assertEquals("[bob] §aFlight enabled.", run("perm bob litefly.fly", "join bob", "as bob /fly").strip());
		// The saved file keeps the owner's value and gains missing default keys such as flyOn.
		assertPrinted(Files.readString(dataFile("messages.yml")), "enable: false", "flyOn:");
	}

	@ParameterizedTest
	@CsvSource({"hit bob alice, hit", "break bob, break", "place bob, place", "drop bob, drop"})
	void aFlyingPlayerIsDenied(String action, String verb) {
		run("join alice", "perm bob litefly.fly", "join bob", "as bob /fly");
		// Flight is only allowed here, not in use, so nothing is denied yet.
		assertEquals(verb + " allowed", run(action).strip());
		// After the jump bob is flying, and he has no bypass permission.
		assertEquals(verb + " cancelled", run("jump bob", action).strip());
	}

	@ParameterizedTest
	@CsvSource({"hit bob alice, blockPvPInFly, pvp", "break bob, denyBreakBlocksInFly, breakblocks",
			"place bob, denyPlaceBlocksInFly, placeblocks", "drop bob, denyDropItemsInFly, dropitems"})
	void denialFollowsTheSettingsAndTheBypassPermission(String action, String setting, String permission) throws IOException {
		// The first word of the action is the word the server prints before allowed or cancelled.
		String verb = action.split(" ")[0];
		run("join alice", "perm bob litefly.fly", "perm bob litefly." + permission, "join bob", "as bob /fly", "jump bob");
		assertEquals(verb + " allowed", run(action).strip(), "bypass permission, bypassPerms on");
		// config overwrites the whole file; keys left out fall back to the jar's config.yml.
		config("Settings:\n  " + setting + ":\n    bypassPerms: false\n");
		assertEquals(verb + " cancelled", run(action).strip(), "bypassPerms off");
		run("gamemode bob CREATIVE");
		// Creative mode is exempt by default.
		assertEquals(verb + " allowed", run(action).strip(), "creative, denyForCreative off");
		config("Settings:\n  " + setting + ":\n    bypassPerms: false\n    denyForCreative: true\n");
		assertEquals(verb + " cancelled", run(action).strip(), "creative, denyForCreative on");
		// bypassPerms is left out, so it is back at the default that let the permission bypass at
		// the first check.
		config("Settings:\n  " + setting + ":\n    denyForCreative: true\n");
		assertEquals(verb + " allowed", run(action).strip(), "creative, denyForCreative on, bypass permission");
		config("Disabled Worlds: [world]\nSettings:\n  " + setting + ":\n    bypassPerms: false\n    denyForCreative: true\n");
		// Even with every setting strict, a disabled world lifts the denial.
		assertEquals(verb + " allowed", run(action).strip(), "disabled world");
	}

	@Test
	void aWorldChangeTakesFlightAway() {
		// The jump makes bob fly before the change, so both flags must be cleared.
		assertPrinted(run("perm bob litefly.fly", "join bob", "as bob /fly", "jump bob", "world bob nether", "state bob"), "allow-flight=false flying=false", "world=nether");
	}

	@Test
	void aWorldChangeKeepsFlightForTheBypassPermissionAndIntoADisabledWorld() throws IOException {
		assertPrinted(run("perm bob litefly.fly", "perm bob litefly.worldchange", "join bob", "as bob /fly", "world bob nether", "state bob"), "allow-flight=true");
		config("Disabled Worlds: [end]\nSettings:\n  removeFlyOnWorldChange:\n    bypassPerms: false\n");
		// Moving into a world where flight is disabled keeps flight.
		assertPrinted(run("world bob end", "state bob"), "allow-flight=true");
		// Moving into an ordinary world takes flight away now that the permission no longer
		// bypasses.
		assertPrinted(run("world bob world", "state bob"), "allow-flight=false");
	}

	@Test
	void joiningWithFlyOnJoinOnGivesFlight() throws IOException {
		config("Settings:\n  flyOnJoin:\n    enable: true\n");
		assertPrinted(run("perm bob litefly.fly", "join bob", "state bob"), "allow-flight=true flying=true");
	}

	@Test
	void flyOnJoinNeedsThePermissionAndSkipsDisabledWorlds() throws IOException {
		config("Disabled Worlds: [end]\nSettings:\n  flyOnJoin:\n    enable: true\n");
		// Bob lacks the permission; alice has it but joins in end, which is disabled.
		assertPrinted(run("join bob", "perm alice litefly.fly", "join alice end", "state bob", "state alice"), "bob: allow-flight=false", "alice: allow-flight=false");
		// With needPerms off, carol gets flight without any permission.
		config("Settings:\n  flyOnJoin:\n    enable: true\n    needPerms: false\n");
		assertPrinted(run("join carol", "state carol"), "allow-flight=true flying=true");
	}
}
