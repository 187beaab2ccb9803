// Stand-in for the maker's gelato library: the messages the engine logged for an operation (engine response data).
package com.vivisimo.gelato.stubs;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;

public class Log {

    private final List<JAXBElement<LogMessage>> logNodes = new ArrayList<>();

    /** The live list. */
    public List<JAXBElement<LogMessage>> getLogNodes() {
        return logNodes;
    }
}
