/*
 * Unit tests that call XmlFactory.parse on strings and check text, options, child lookups and
 * round-trip output, and that malformed text throws XmlParseException.
 */
package me.lorvinia.animatedmenu.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.TreeMap;

import me.lorvinia.animatedmenu.util.XmlFactory.XmlParseException;
import me.lorvinia.animatedmenu.util.XmlFactory.XmlProperty;
import me.lorvinia.animatedmenu.util.XmlFactory.XmlString;
import me.lorvinia.animatedmenu.util.XmlFactory.XmlTreeElement;

import org.junit.jupiter.api.Test;

/** XmlFactory, tested directly: text with options, trees with properties, malformed input. */
class XmlFactoryTest {
    final XmlFactory xml = new XmlFactory();

    @Test
    void parsesTextWithQuotedAndUnquotedOptions() {
        // Backslash escapes in the XML, doubled again here in Java, give the quoted value x "y"
        // and the text a<b\c.
        XmlString s = xml.parse("<Name a=\"x \\\"y\\\"\" b=c d=e>a\\<b\\\\c</Name>", XmlString.class);
        assertEquals("a<b\\c", s.get());
        // Copied into a TreeMap so the options print in sorted order whatever order getOptions
        // keeps.
        assertEquals("{a=x \"y\", b=c, d=e}", new TreeMap<String, String>(s.getOptions()).toString());
        assertEquals("", xml.parse("<Name></Name>", XmlString.class).get());
    }

    @Test
    void parsesTreesWithPropertiesAndWritesThemBack() {
        String text = "<menu>\n  <title>Shop</title>\n  <opt name=\"rows\" value=\"2\"/>\n  <item>\n    <flag/>\n  </item>\n</menu>";
        XmlTreeElement tree = xml.parse(text, XmlTreeElement.class);
        assertEquals("Shop", tree.get("title", XmlString.class).get());
        assertEquals("2", tree.getProperty("opt", "rows"));
        assertEquals("flag", tree.get("item", XmlTreeElement.class).get("flag", XmlProperty.class).getType());
        // toString(true) reproduces the indented input exactly, self-closing elements included.
        assertEquals(text, tree.toString(true));
    }

    @Test
    void malformedInputThrows() {
        // The inputs are plain text, a mismatched close tag, an unclosed element, an option
        // without a value, and text mixed with a child; each input is passed as the failure
        // message.
        for (String bad : new String[] {"text", "<a>x</b>", "<a><b>x</b>", "<a x>t</a>", "<a>x<b>y</b></a>"})
            assertThrows(XmlParseException.class, () -> xml.parse(bad), bad);
    }
}
