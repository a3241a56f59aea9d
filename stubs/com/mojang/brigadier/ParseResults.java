// Stand-in for Brigadier's ParseResults: the command line as typed.
package com.mojang.brigadier;

public class ParseResults<S> {
    private final StringReader reader;

    public ParseResults(String input) {
        this.reader = new StringReader(input);
    }

    public StringReader getReader() {
        return reader;
    }
}
