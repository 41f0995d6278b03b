/*
 * Offers completions for the sour command. It picks a prefix trie from the position of the
 * argument being typed and from whether the first word is a counting command, then returns that
 * trie's words starting with the typed text, sorted. The tries are built once in static fields.
 * isCount is also used by TimerEventRecipeCreator to decide the argument layout.
 */
package com.belnoro.belnoro.command;

import com.google.common.collect.ImmutableMap;

import io.vavr.Tuple;
import io.vavr.Tuple2;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class MyTabCompleter implements TabCompleter{
    private static final Logger log = Logger.getLogger(MyTabCompleter.class.getName());

    /**
     * These fields must stay declared above map. Static fields initialise top to bottom, and map
     * would otherwise receive null tries, which ImmutableMap rejects.
     */
    private static final Trie commandTrie = buildCommandTrie();
    private static final Trie fontSizeTrie = buildFontSizeTrie();
    private static final Trie materialTrie = buildMaterialTrie();
    private static final Trie numberTrie = buildNumberTrie();


    /**
     * Counting commands take an extra number as their second argument, which shifts the font size
     * and the materials one slot to the right.
     */
    static final Predicate<String> isCount =(s) ->{
       return s.equals(Enums.commandName.count_up.name()) || s.equals(Enums.commandName.count_down.name()) ||
               s.equals(Enums.commandName.sign_rotate.name()) || s.equals(Enums.commandName.tvc.name());
    };



    /**
     * The key is (counting command?, index of the argument being typed). Example: for 'count_up 5
     * ' the third word has index 2 and gets fontSizeTrie. For 'time ' the second word has index 1
     * and also gets fontSizeTrie.
     */
    private static final ImmutableMap<Tuple2<Boolean,Integer>,Trie> map=ImmutableMap.<Tuple2<Boolean,Integer>,Trie>builder()
                //is_counting, num_arg
            .put(Tuple.of(true,0), commandTrie)
            .put(Tuple.of(true,1), numberTrie)
            .put(Tuple.of(true,2), fontSizeTrie)
            .put(Tuple.of(true,3), materialTrie)
            .put(Tuple.of(true,4), materialTrie)
            .put(Tuple.of(false,0),commandTrie)
            .put(Tuple.of(false,1),fontSizeTrie)
            .put(Tuple.of(false,2),materialTrie)
            .put(Tuple.of(false,3),materialTrie)
            .build();

    /**
     * Any position not in map, such as a sixth argument, gets an empty trie and so no suggestions.
     * args[0] is read even while the first word is typed, when it holds the partial text.
     */
    private static final Trie getTrie(String[] args){
        return map.getOrDefault(Tuple.of(isCount.test(args[0]),args.length-1),new Trie());
    }



    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        Trie t=getTrie(args);
        String prefix=args[args.length-1];
        return getTypeAhead(prefix,t);
    }

    /**
     * The prefix is lowercased because every stored word is lowercase. The unordered set result is
     * sorted for a stable order.
     */
    private static List<String> getTypeAhead(String prefix,Trie t){
        String s=prefix.toLowerCase();
        return t.search(s)
                .stream()
                .sorted()
                .collect(Collectors.toList());
    }

    private static final Trie buildCommandTrie(){
        var t=new Trie();
        Arrays.stream(Enums.commandName.values())
                .forEach(s->t.insert(s.name()));
        return t;
    }

    /**
     * Suggests the two-digit sizes 10 through 99.
     */
    private static final Trie buildFontSizeTrie(){
        var t=new Trie();
        IntStream.range(10,100)
                .mapToObj(i->Integer.toString(i))
                .forEach(s->t.insert(s));
        return t;
    }

    /**
     * Suggests 0 through 10 inclusive, for a counting command's second argument.
     */
    private static final Trie buildNumberTrie() {
        Trie t = new Trie();
        IntStream.rangeClosed(0, 10)
                .mapToObj(i -> Integer.toString(i))
                .forEach(s -> t.insert(s));
        return t;
    }


// only placable materials, each both with and without the "minecraft:" prefix
    private static final Trie buildMaterialTrie(){
        Trie t=new Trie();
        Arrays.stream(Material.values())
                .filter(TimerEventRecipeCreator.isPlacable)
                .map(m->m.name().toLowerCase())
                .forEach(s->{
                    t.insert(s);
                    t.insert("minecraft:"+s);
                });
        return t;
    }


}
