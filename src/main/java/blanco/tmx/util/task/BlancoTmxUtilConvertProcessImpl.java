/*
 * Converts every .tmx file directly inside a source directory into an XML Spreadsheet 2003 file
 * with the same base name in a target directory. execute checks the directories and builds one DOM
 * parser that skips external DTDs. It then parses each file in sorted order, passes it to convert
 * with a fresh empty document, and hands the result to write. convert collects each tu's segments
 * into a row keyed by language, then builds the Workbook/Worksheet/Table/Row/Cell/Data tree
 * through appendElement, which puts every element in the spreadsheet namespace.
 */
package blanco.tmx.util.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import blanco.tmx.util.task.valueobject.BlancoTmxUtilConvertProcessInput;

/**
 * TMXをExcel XML (XML Spreadsheet 2003) に変換する処理の実装クラス。
 *
 */
public class BlancoTmxUtilConvertProcessImpl implements
        BlancoTmxUtilConvertProcess {
    /**
     * Excel XML (XML Spreadsheet 2003) の名前空間。
     */
    protected static final String SS_NAMESPACE = "urn:schemas-microsoft-com:office:spreadsheet";

    /**
     * 日本語の文字 (ひらがな、カタカナ、漢字) のパターン。
     */
    protected static final Pattern JAPANESE_PATTERN = Pattern
        .compile("[\\p{IsHiragana}\\p{IsKatakana}\\p{IsHan}]");

    /**
     * 入力ディレクトリのTMXファイルを名前順にExcel XMLへ変換します。
     * 
     * @param argInput 入力パラメータ
     * @return 正常終了の場合は0。
     */
    public int execute(final BlancoTmxUtilConvertProcessInput argInput)
            throws Exception {
        final File fileSourcedir = new File(argInput.getSourcedir());
        // A missing path or a plain file stops the run before any output is written; per the
        // interface, the message of this IllegalArgumentException is shown to the user as is.
        if (fileSourcedir.isDirectory() == false) {
            throw new IllegalArgumentException("入力ディレクトリ["
                + argInput.getSourcedir() + "]が存在しません。処理を中断します。");
        }
        final File fileTargetdir = new File(argInput.getTargetdir());
        // The boolean result is ignored, so a target directory that already exists is accepted.
        fileTargetdir.mkdirs();

        final DocumentBuilderFactory factory = DocumentBuilderFactory
            .newInstance();
        // TMXが宣言する外部DTD (tmx14.dtd など) は読み込まない。
        factory.setFeature(
            "http://apache.org/xml/features/nonvalidating/load-external-dtd",
            false);
        final DocumentBuilder builder = factory.newDocumentBuilder();

        final File[] fileSources = fileSourcedir.listFiles();
        // Sorting by path name makes the conversion order independent of the order listFiles
        // returns.
        Arrays.sort(fileSources);
        for (File fileSource : fileSources) {
            final String fileName = fileSource.getName();
            // Subdirectories and files not ending in .tmx are skipped without any message.
            if (fileSource.isFile() == false || fileName.endsWith(".tmx") == false) {
                continue;
            }
            // Strips the four-character extension: greetings.tmx (13 characters) gives greetings,
            // which is both the sheet name and the base of greetings.xml.
            final String sheetName = fileName.substring(0,
                fileName.length() - ".tmx".length());
            final File fileTarget = new File(fileTargetdir, sheetName + ".xml");
            if (argInput.getVerbose()) {
                System.out.println("- convert:[" + fileSource + "] -> ["
                    + fileTarget + "]");
            }
            final Document docExcel = convert(builder.parse(fileSource),
                builder.newDocument(), sheetName, argInput.getAdjustlang());
            write(docExcel, fileTarget, argInput);
        }
        return 0;
    }

    /**
     * TMXのドキュメントをExcel XMLのドキュメントに変換します。
     * 
     * 先頭行は言語の一覧、以降はtuごとに各言語のsegの文字列を並べます。
     * 
     * @param argTmx 入力となるTMXのドキュメント。
     * @param argExcel 出力先となる空のドキュメント。
     * @param argSheetName ワークシート名。
     * @param argAdjustlang 言語の無いtuvに言語を補完する場合はtrue。
     * @return 変換後のExcel XMLのドキュメント。
     */
    protected Document convert(final Document argTmx, final Document argExcel,
            final String argSheetName, final boolean argAdjustlang) {
        final List<Map<String, String>> listRow = new ArrayList<Map<String, String>>();
        // 先頭行: 言語が最初に現れた順に並ぶ。
        final Map<String, String> mapHeader = new LinkedHashMap<String, String>();
        // Row 0 is the header, and each later row holds one map per tu; the header map is added
        // before it is filled, so what gets written is its content after every tu has been read.
        listRow.add(mapHeader);

        // The builder is not namespace aware, so tags are matched by their literal names in
        // document order, and getAttribute below looks up the literal qualified name xml:lang.
        final NodeList nodeTus = argTmx.getElementsByTagName("tu");
        for (int indexTu = 0; indexTu < nodeTus.getLength(); indexTu++) {
            final Map<String, String> mapSeg = new HashMap<String, String>();
            final NodeList nodeTuvs = ((Element) nodeTus.item(indexTu))
                .getElementsByTagName("tuv");
            for (int indexTuv = 0; indexTuv < nodeTuvs.getLength(); indexTuv++) {
                final Element elementTuv = (Element) nodeTuvs.item(indexTuv);
                final String seg = elementTuv.getElementsByTagName("seg")
                    .item(0).getTextContent();
                String lang = elementTuv.getAttribute("xml:lang");
                // With adjustlang set, a tuv lacking xml:lang is labeled ja if its text holds any
                // hiragana, katakana or kanji, and en otherwise: Yes gives en and はい gives ja.
                // Without adjustlang, the empty string becomes a language key of its own.
                if (lang.length() == 0 && argAdjustlang) {
                    lang = JAPANESE_PATTERN.matcher(seg).find() ? "ja" : "en";
                }
                // Re-putting an existing key keeps its first position in the LinkedHashMap, so
                // columns follow first appearance across the whole file; within one tu, a repeated
                // language keeps only the last seg.
                mapHeader.put(lang, lang);
                mapSeg.put(lang, seg);
            }
            listRow.add(mapSeg);
        }

        argExcel.appendChild(argExcel.createProcessingInstruction(
            "mso-application", "progid=\"Excel.Sheet\""));
        final Element elementWorkbook = argExcel.createElementNS(SS_NAMESPACE,
            "Workbook");
        // Declaring the namespace both as default and as the ss prefix lets elements serialize
        // unprefixed, while the ss:Name and ss:Type attributes, which need a prefix to be
        // namespaced, resolve to the same URI.
        elementWorkbook.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI,
            "xmlns", SS_NAMESPACE);
        elementWorkbook.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI,
            "xmlns:ss", SS_NAMESPACE);
        argExcel.appendChild(elementWorkbook);
        final Element elementWorksheet = appendElement(elementWorkbook,
            "Worksheet");
        elementWorksheet.setAttributeNS(SS_NAMESPACE, "ss:Name", argSheetName);
        final Element elementTable = appendElement(elementWorksheet, "Table");
        for (Map<String, String> mapRow : listRow) {
            final Element elementRow = appendElement(elementTable, "Row");
            // Every row, the header included, walks the header keys, so all rows share one column
            // order and count; a language missing from a tu gives an empty cell, and the header
            // shows language names because it maps each key to itself.
            for (String lang : mapHeader.keySet()) {
                final String text = mapRow.get(lang);
                final Element elementData = appendElement(appendElement(
                    elementRow, "Cell"), "Data");
                elementData.setAttributeNS(SS_NAMESPACE, "ss:Type", "String");
                elementData.setTextContent(text == null ? "" : text);
            }
        }
        return argExcel;
    }

    /**
     * Excel XMLの要素を作成して親要素に追加します。
     * 
     * @param argParent 親要素。
     * @param argName 要素名。
     * @return 追加した要素。
     */
    protected Element appendElement(final Element argParent,
            final String argName) {
        final Element element = argParent.getOwnerDocument().createElementNS(
            SS_NAMESPACE, argName);
        argParent.appendChild(element);
        return element;
    }

    /**
     * ドキュメントを指定のエンコーディングとインデント有無でファイルに出力します。
     * 
     * @param argDocument 出力するドキュメント。
     * @param argFile 出力先のファイル。
     * @param argInput 入力パラメータ
     */
    protected void write(final Document argDocument, final File argFile,
            final BlancoTmxUtilConvertProcessInput argInput) throws Exception {
        final Transformer transformer = TransformerFactory.newInstance()
            .newTransformer();
        // A null encoding falls back to UTF-8; the value sets both the XML declaration and the
        // byte encoding of the file.
        transformer.setOutputProperty(OutputKeys.ENCODING, argInput
            .getEncoding() == null ? "UTF-8" : argInput.getEncoding());
        transformer.setOutputProperty(OutputKeys.INDENT, argInput
            .getIsindentxml() ? "yes" : "no");
        // Closing in finally releases the file handle even when transform throws.
        final OutputStream outStream = new FileOutputStream(argFile);
        try {
            transformer.transform(new DOMSource(argDocument), new StreamResult(
                outStream));
        } finally {
            outStream.close();
        }
    }
}
