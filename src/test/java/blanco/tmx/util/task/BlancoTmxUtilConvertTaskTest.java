/*
 * Runs the conversion task end to end, each test in its own temporary folder, and reads the
 * produced workbooks back with readRows to compare their cells as text. The tests cover a sample
 * directory with a chosen encoding, language filling with a non-TMX file present, and the two
 * input errors.
 */
package blanco.tmx.util.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.tools.ant.BuildException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * BlancoTmxUtilConvertTask をantから呼ばれるのと同じ手順で実行するテスト。
 */
public class BlancoTmxUtilConvertTaskTest {
    @Rule
    public TemporaryFolder fFolder = new TemporaryFolder();

    @Test
    public void testConvert() throws Exception {
        final File fileTargetdir = fFolder.newFolder("out");
        final BlancoTmxUtilConvertTask task = new BlancoTmxUtilConvertTask();
        task.setSourcedir("example/tmx");
        task.setTargetdir(fileTargetdir.getPath());
        task.setEncoding("EUC-JP");
        task.execute();

        final File fileResult = new File(fileTargetdir, "greetings.xml");
        assertTrue(new String(Files.readAllBytes(fileResult.toPath()), "EUC-JP")
            .startsWith("<?xml version=\"1.0\" encoding=\"EUC-JP\""));
        // Columns follow the order in which languages first appear; the empty third header is the
        // key for tuv elements without xml:lang, and cells a tu lacks come back empty, as in the
        // Goodbye row.
        assertEquals("[[en, ja, ], [Hello, こんにちは, ], [Thank you, , ありがとう], [Goodbye, , ]]",
            readRows(fileResult, "greetings"));
    }

    @Test
    public void testAdjustlang() throws Exception {
        final File fileSourcedir = fFolder.newFolder("in");
        Files.write(new File(fileSourcedir, "yesno.tmx").toPath(), ("<tmx version=\"1.4\"><body><tu>"
            + "<tuv><seg>Yes</seg></tuv><tuv><seg>はい</seg></tuv></tu></body></tmx>").getBytes("UTF-8"));
        // A file without the .tmx extension placed next to the input must produce no output, which
        // the directory listing below checks.
        Files.write(new File(fileSourcedir, "note.txt").toPath(), "not a tmx".getBytes("UTF-8"));
        // The output folder is not created beforehand, so the conversion has to create it.
        final File fileTargetdir = new File(fFolder.getRoot(), "out");
        final BlancoTmxUtilConvertTask task = new BlancoTmxUtilConvertTask();
        task.setSourcedir(fileSourcedir.getPath());
        task.setTargetdir(fileTargetdir.getPath());
        task.setAdjustlang(true);
        task.execute();

        assertArrayEquals(new String[] { "yesno.xml" }, fileTargetdir.list());
        // No tuv has xml:lang, so adjustlang labels Yes as en and はい as ja, in that column order.
        assertEquals("[[en, ja], [Yes, はい]]", readRows(new File(fileTargetdir, "yesno.xml"), "yesno"));
    }

    @Test
    public void testErrors() throws Exception {
        final BlancoTmxUtilConvertTask task = new BlancoTmxUtilConvertTask();
        task.setTargetdir(fFolder.getRoot().getPath());
        // With no sourcedir set, the task must fail with a message naming that setting.
        try {
            task.execute();
            fail();
        } catch (BuildException ex) {
            assertTrue(ex.getMessage().contains("sourcedir"));
        }
        final String missing = new File(fFolder.getRoot(), "missing").getPath();
        // A path that does not exist must fail with that path in the message.
        task.setSourcedir(missing);
        try {
            task.execute();
            fail();
        } catch (BuildException ex) {
            assertTrue(ex.getMessage().contains(missing));
        }
    }

    /**
     * 出力されたワークブックを読み、シート名を確かめて各行のセルの文字列を返します。
     */
    private String readRows(final File argFile, final String argSheetName) throws Exception {
        final String ss = BlancoTmxUtilConvertProcessImpl.SS_NAMESPACE;
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the getElementsByTagNameNS and getAttributeNS lookups
        // below to match the spreadsheet elements.
        factory.setNamespaceAware(true);
        final Document document = factory.newDocumentBuilder().parse(argFile);
        // The first node must be the mso-application processing instruction, placed before the
        // Workbook root.
        assertEquals("mso-application", document.getFirstChild().getNodeName());
        final Element worksheet = (Element) document.getElementsByTagNameNS(ss, "Worksheet").item(0);
        assertEquals(argSheetName, worksheet.getAttributeNS(ss, "Name"));

        final List<List<String>> rows = new ArrayList<List<String>>();
        final NodeList nodeRows = worksheet.getElementsByTagNameNS(ss, "Row");
        for (int indexRow = 0; indexRow < nodeRows.getLength(); indexRow++) {
            final List<String> cells = new ArrayList<String>();
            final NodeList nodeDatas = ((Element) nodeRows.item(indexRow)).getElementsByTagNameNS(ss, "Data");
            for (int indexData = 0; indexData < nodeDatas.getLength(); indexData++) {
                cells.add(nodeDatas.item(indexData).getTextContent());
            }
            rows.add(cells);
        }
        // Nested lists print as [[a, b], [c]], so an empty cell shows as nothing between two
        // commas.
        return rows.toString();
    }
}
