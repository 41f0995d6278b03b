/*
 * Holds one parsed command: the font size, the ink and background materials, the creation time in
 * milliseconds and the query that yields the text to show. Lombok generates the constructors, the
 * withX copies and toString.
 */
package com.belnoro.belnoro.command;

import io.vavr.control.Try;

import java.util.function.Supplier;
import java.util.logging.Logger;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.With;

import org.bukkit.Material;

@NoArgsConstructor
@AllArgsConstructor
@With
@ToString
public class TimerEventRecipe {
    private static final Logger log = Logger.getLogger(TimerEventRecipe.class.getName());
    public int fontSize;
    public Material inkMaterial;
    public Material backgroundMaterial;
    public long ts;
    public Supplier<Try<String>> query;
}
