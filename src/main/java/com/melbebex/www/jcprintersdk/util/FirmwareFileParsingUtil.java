package com.melbebex.www.jcprintersdk.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Firmware file reading.
 */
public class FirmwareFileParsingUtil {

    /**
     * The whole firmware (.bin) file, or null when it is missing, empty or unreadable.
     */
    public static byte[] FileParsing(String path) {
        try {
            byte[] data = Files.readAllBytes(new File(path).toPath());
            return data.length == 0 ? null : data;
        } catch (IOException e) {
            return null;
        }
    }
}
