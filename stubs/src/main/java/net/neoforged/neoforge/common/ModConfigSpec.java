// Stand-in for NeoForge's config spec (the host program): each value holds its default until set, and the
// spec counts as loaded once the host has loaded it. Paths, comments and ranges are not kept.
package net.neoforged.neoforge.common;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {

    private boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    /** The host read the config's file. */
    public void load() {
        loaded = true;
    }

    public static class Builder {

        public Builder comment(String comment) {
            return this;
        }

        public Builder push(String path) {
            return this;
        }

        public Builder pop() {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(defaultValue);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(defaultValue);
        }

        public <E extends Enum<E>> EnumValue<E> defineEnum(String path, E defaultValue) {
            return new EnumValue<>(defaultValue);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            // The element supplier and validator are dropped here; NeoForge checks list elements
            // with the validator.
            return new ConfigValue<>(defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {

        private T value;

        ConfigValue(T defaultValue) {
            value = defaultValue;
        }

        /**
         * This returns the value even before the spec is loaded, where NeoForge throws
         * IllegalStateException.
         */
        @Override
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Boolean defaultValue) {
            super(defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Integer defaultValue) {
            super(defaultValue);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Double defaultValue) {
            super(defaultValue);
        }
    }

    public static class EnumValue<E extends Enum<E>> extends ConfigValue<E> {
        EnumValue(E defaultValue) {
            super(defaultValue);
        }
    }
}
