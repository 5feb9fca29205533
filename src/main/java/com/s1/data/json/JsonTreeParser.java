package com.s1.data.json;

import com.google.gson.JsonParser;

import java.io.Reader;

/** Parses JSON text into a tree of ReportParams nodes. */
public class JsonTreeParser {

    public ReportParams parse(Reader reader) {
        return new ReportParams(JsonParser.parseReader(reader));
    }
}
