/*
 * Turns sour arguments and the command block into either a TimerEventRecipe or an error message.
 * create fills in defaults for a lone command name, then maps the name to a query supplier. It
 * passes the font size and materials to complexTickRecipe, which checks them with validateComplex
 * before parsing. Counting commands carry an extra argument at index 1. Their last three are
 * repacked behind a placeholder first word so that they match the plain layout validateComplex
 * reads.
 */
package com.belnoro.belnoro.command;

import com.belnoro.belnoro.queries.CountUpOrDown;
import com.belnoro.belnoro.queries.CpuUsage;
import com.belnoro.belnoro.queries.Disk;
import com.belnoro.belnoro.queries.Empty;
import com.belnoro.belnoro.queries.ItemCountFromChest;
import com.belnoro.belnoro.queries.McClock;
import com.belnoro.belnoro.queries.MemoryUsage;
import com.belnoro.belnoro.queries.Players;
import com.belnoro.belnoro.queries.SignText;
import com.belnoro.belnoro.queries.SignTextRotation;
import com.belnoro.belnoro.queries.TimeNow;
import com.belnoro.belnoro.queries.Tps;
import com.belnoro.belnoro.queries.twitch.Twitch;

import io.vavr.API;
import io.vavr.control.Either;
import io.vavr.control.Try;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class TimerEventRecipeCreator {

    /**
     * Non-numeric text is not a font size; 100 is accepted.
     */
    protected static final Predicate<String> isFontSize = s ->
        Try.of(() -> Integer.parseInt(s)).map(n -> n > 0 && n <= 100).getOrElse(false);

    /**
     * Material.matchMaterial returns null for a name it cannot match, which makes this false.
     */
    protected static final Predicate<String> isValidMaterial = s -> Material.matchMaterial(s) != null;
    /**
     * Air counts as placable, which lets destroy use minecraft:air for both materials.
     */
    protected static final Predicate<Material> isPlacable = m -> m != null && (m.isAir() || m.isBlock());

    /**
     * Validity is checked first, so isPlacable is only handed a material that was matched.
     */
    protected static final Predicate<String> isPlacableMaterial = s -> isValidMaterial.test(s) && isPlacable.test(Material.matchMaterial(s));


    /**
     * Example: ['time'] becomes ['time','20','minecraft:redstone_block','minecraft:glass'].
     * ['count_up'] becomes ['count_up','0','20','minecraft:redstone_block','minecraft:glass'].
     */
    public static Either<String, TimerEventRecipe> create(String[] args,Block block) {
       // A bare command name gets defaults: font size 20, redstone block ink, glass background; a
       // counting name gets them after a counter word, where its shift reads them.
       if(args.length == 1){
            args = MyTabCompleter.isCount.test(args[0])
                ? new String[]{args[0],"0","20","minecraft:redstone_block","minecraft:glass"}
                : new String[]{args[0],"20","minecraft:redstone_block","minecraft:glass"};
        }
        // valueOf throws on an unknown name, so an unknown name is answered before the switch.
        String given = args[0];
        Try<Enums.commandName> name = Try.of(() -> Enums.commandName.valueOf(given));
        if (name.isFailure()) {
            return API.Left("unknown Entry enum: " + given);
        }
        // Suppliers that depend on the block, such as mc_clock, sign, chest, the counters,
        // sign_rotate and tvc, are built from it for this command.
        switch (name.get()) {
            case time:
                return complexTickRecipe(TimeNow.clock, args);
            case ram:
                return complexTickRecipe(MemoryUsage.usage, args);
            case ram_percentage:
                return complexTickRecipe(MemoryUsage.percentage, args);
            case cpu_percentage:
                return complexTickRecipe(CpuUsage.percentage, args);
            case disk:
                return complexTickRecipe(Disk.usage, args);
            case disk_percentage:
                return complexTickRecipe(Disk.percentage, args);
            case online_players:
                return complexTickRecipe(Players.onlinePlayerSupplier, args);
            case offline_players:
                return complexTickRecipe(Players.offlinePlayerSupplier, args);
            case mc_clock:
                return complexTickRecipe(McClock.supplier(block), args);
            case max_players:
                return complexTickRecipe(Players.maxPlayerSupplier, args);
            case sign:
                return complexTickRecipe(SignText.getSupplier(block), args);
            case chest:
                return complexTickRecipe(ItemCountFromChest.getSupplier(block), args);
            case tps:
                return complexTickRecipe(Tps.supplier, args);
            case count_up:
                // args[1], the counter word, is not passed on. 'x' fills index 0, so args[2] to
                // args[4] land in the font size and material slots that validateComplex reads.
                return complexTickRecipe(CountUpOrDown.countUp(block), new String[]{"x", args[2], args[3], args[4]});
            case count_down:
                return complexTickRecipe(CountUpOrDown.countDown(block), new String[]{"x", args[2], args[3], args[4]});
            case sign_rotate:
                return complexTickRecipe(SignTextRotation.getSupplier(block), new String[]{"x", args[2], args[3], args[4]});
            case tvc:
                return complexTickRecipe(Twitch.getSupplier(block), new String[]{"x", args[2], args[3], args[4]});
            case destroy:
                // destroy ignores the given arguments. It uses font size 1 with air ink and air
                // background, all of which pass validation, together with the Empty query.
                return complexTickRecipe(Empty.empty,new String[]{"destroy","1","minecraft:air","minecraft:air"});
            default:
                return API.Left("unknown Entry enum: " + args[0]);
        }
    }

    /**
     * Returns the first failing check's message, in this order: font size, then ink (known, then
     * placable), then background checked the same way. An empty result means all checks pass.
     * Indexes 1 to 3 are read, so args needs at least four entries.
     */
    private static Optional<String> validateComplex(String[] args) {
        if (!isFontSize.test(args[1])) {
            return Optional.of(args[1] + " is not a valid font size. Valid font sizes must be larger than 0 and smaller than 100.");
        }
        if (!isValidMaterial.test(args[2])) {
            return Optional.of(args[2] + " is not a valid Minecraft Material. Material names should look like 'minecraft:redstone_block'. See https://www.minecraft-servers-list.org/id-list/ for a comprehensive list.");
        }
        if (!isPlacableMaterial.test(args[2])) {
            return Optional.of(args[2] + " is not a placable Material. Materials like 'minecraft:redstone_block' are placable. See https://www.minecraft-servers-list.org/id-list/ for a comprehensive list.");
        }
        if (!isValidMaterial.test(args[3])) {
            return Optional.of(args[3] + " is not a valid Minecraft Material. Material names should look like 'minecraft:redstone_block'. See https://www.minecraft-servers-list.org/id-list/ for a comprehensive list.");
        }
        if (!isPlacableMaterial.test(args[3])) {
            return Optional.of(args[3] + " is not a placable Material. Materials like 'minecraft:redstone_block' are placable. See https://hub.spigotmc.org/javadocs/bukkit/org/bukkit/Material.html for a comprehensive list.");
        }
        return Optional.empty();
    }

    /**
     * Answers validateComplex's message when the arguments fail it, so the fields parse safely.
     */
    protected static Either<String, TimerEventRecipe> complexTickRecipe(Supplier<Try<String>> query, String[] args) {
        // Parsing only happens after validation, so parseInt and matchMaterial get values that
        // already passed. ts records creation time in epoch milliseconds.
        Optional<String> problem = validateComplex(args);
        if (problem.isPresent()) {
            return API.Left(problem.get());
        }
        return API.Right(new TimerEventRecipe()
                .withQuery(query)
                .withFontSize(Integer.parseInt(args[1]))
                .withInkMaterial(Material.matchMaterial(args[2]))
                .withBackgroundMaterial(Material.matchMaterial(args[3]))
                .withTs(System.currentTimeMillis()));
    }
}
