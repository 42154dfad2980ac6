/*
 * Looks up converters by type name in the registry and checks what each one parses from text. The
 * types covered are standard numbers, text, URLs and SQL times, dates with an optional bracketed
 * pattern, and images found by path or through a resource locator. Number series, compressed bytes
 * and class names resolved by reflection are covered too.
 */
package com.daltevex.data.converter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Path;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltevex.data.text.DataSourceFormat;
import com.daltevex.data.type.ExternalUrl;
import com.daltevex.data.type.core.DoubleDataType;

class ConverterRegistryTest {
    final ConverterRegistry registry = ConverterRegistry.getInstance();

    Object parse(String type, String value) throws Exception {
        // getConverter throws for a name it cannot resolve, so a bad type name fails in this
        // helper rather than giving null.
        return registry.getConverter(type).parse(value);
    }

    @Test
    void convertsEachStandardType() throws Exception {
        assertEquals((byte) 7, parse("Byte", "7"));
        assertEquals((short) -3, parse("Short", "-3"));
        // The lower-case "integer" also gives an Integer, and the spaces around " 42 " are
        // ignored.
        assertEquals(42, parse("integer", " 42 "));
        assertEquals(5000000000L, parse("Long", "5000000000"));
        assertEquals(new BigInteger("123456789012345678901"), parse("BigInteger", "123456789012345678901"));
        assertEquals(1.5f, parse("Float", "1.5"));
        assertEquals(2.5e3, parse("Double", "2.5e3"));
        // BigDecimal equality includes scale, so the parsed value must keep the two decimals of
        // "0.10".
        assertEquals(new BigDecimal("0.10"), parse("BigDecimal", "0.10"));
        assertEquals('x', parse("Character", "x"));
        assertEquals(true, parse("Boolean", "true"));
        assertEquals("text", parse("String", "text"));
        assertEquals("any", parse("Object", "any"));
        assertEquals(new URL("http://example.org/a"), parse("URL", "http://example.org/a"));
        assertEquals(ExternalUrl.class, parse("ExternalUrl", "http://example.org/").getClass());
        assertEquals(Timestamp.valueOf("2020-01-02 03:04:05"), parse("Timestamp", "2020-01-02 03:04:05"));
        assertEquals(java.sql.Date.valueOf("2020-01-02"), parse("SqlDate", "2020-01-02"));
        assertEquals(Time.valueOf("03:04:05"), parse("Time", "03:04:05"));

        // The expected value is local midnight on 4 March 2020. A pattern in brackets after the
        // type name sets the input layout, and plain "Date" takes year-month-day.
        Date date = new GregorianCalendar(2020, Calendar.MARCH, 4).getTime();
        assertEquals(date, parse("Date", "2020-03-04"));
        assertEquals(date, parse("Date[dd.MM.yyyy]", "04.03.2020"));
        // Calendar parses to a calendar whose time is that same date.
        assertEquals(date, ((Calendar) parse("Calendar[MM/dd/yyyy]", "03/04/2020")).getTime());
        // A pattern in the name leaves the value class as Date.
        assertEquals(Date.class, registry.getConverter("Date[yyyy]").getValueClass());
    }

    @Test
    void convertsImagesSeriesUrlsAndBytes(@TempDir Path dir) throws Exception {
        // A 3 by 2 RGB PNG is written to the temporary directory, to be loaded back by path.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("dot.png").toFile());
        ImageConverter images = (ImageConverter) registry.getConverter("Image");
        BufferedImage image = (BufferedImage) images.parse(dir.resolve("dot.png").toString());
        assertEquals(3, image.getWidth());
        // With a resource locator built from a file URL in the same directory, the bare name
        // "dot.png" is expected to resolve there.
        images.setResourceLocator(new DataSourceFormat(dir.resolve("data.txt").toUri().toURL()));
        assertEquals(2, ((BufferedImage) images.parse("dot.png")).getHeight());
        // A missing image throws a ConversionException, while "[ignoreerrors]" in the type name
        // makes it give null instead.
        assertThrows(ConversionException.class, () -> parse("Image", new File(dir.toFile(), "none.png").getPath()));
        assertNull(parse("Image[ignoreerrors]", "none.png"));

        assertEquals(ExternalUrl.class, registry.getConverter("DataURL").getValueClass());
        // DataURL yields external URLs, and text that is not a URL fails to convert.
        assertThrows(ConversionException.class, () -> parse("DataURL", "no url"));

        // A series parses numbers separated by ";" and prints them back as doubles, so "2" becomes
        // "2.0".
        DoubleDataType series = (DoubleDataType) parse("DoubleSeries", "1.5;2;0.5");
        assertEquals(3, series.size());
        assertEquals("1.5;2.0;0.5", series.toString());

        // The byte[] converter expects Base64 of deflated data. "hello" is deflated and encoded,
        // then expected back as raw bytes, and the other Base64 text is expected to fail.
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write("hello".getBytes());
        }
        assertArrayEquals("hello".getBytes(), (byte[]) parse("byte[]", Base64.getEncoder().encodeToString(deflated.toByteArray())));
        assertThrows(ConversionException.class, () -> parse("byte[]", "aGVsbG8="));
    }

    @Test
    void unknownNamesFallBackToReflectionOrFail() throws Exception {
        // A full class name outside the registry is resolved by reflection. StringBuilder is
        // compared by its text because it has no value equality.
        assertEquals(new StringBuilder("ab").toString(), parse("java.lang.StringBuilder", "ab").toString());
        assertEquals(7, parse("Integer", "7"));
        // findConverter gives null for an unknown name, whereas getConverter throws
        // ClassNotFoundException.
        assertNull(registry.findConverter("NoSuchType"));
        assertThrows(ClassNotFoundException.class, () -> registry.getConverter("NoSuchType"));
        // Text that does not parse as its type fails with a ConversionException.
        assertThrows(ConversionException.class, () -> parse("Integer", "seven"));
    }
}
