/*
 * Builds an expense reimbursement report as an A4 PDF with iText and writes it to a file under
 * external storage. createPDF stores the given entries in a field, opens the document, registers a
 * page event that stamps a timestamp and a footer line on each page, adds metadata, then picks the
 * title and body builders by reportType. Report type 1 gets an info table and one table of all
 * entries; any other value gets a "Pending Claims" subtitle and the entries split into tables of
 * at most five. The title and body helpers read the shared entry list, so they work only after
 * createPDF has set it, and each catches and prints its own exceptions instead of passing them on.
 */
package com.jalrera.overview.customwidgits;

import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.GrayColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.jalrera.overview.Travelize;
import com.jalrera.overview.model.ReimbursePdfModel;
import com.jalrera.overview.retrofitapi.ApiUtils;
import com.jalrera.overview.utils.CommonFunc;
import com.jalrera.overview.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ReimburseClaimsPdf {
    /**
     * Replaced by the list passed to createPDF on each call; addTitlePage, addContent and
     * addContentNA read it from here.
     */
    private ArrayList<ReimbursePdfModel> reimburseClaimsModels = new ArrayList<>();
    private Call<ResponseBody> callReimburseerrorcall = null;
    /**
     * Reassigned on each createPDF call to the writer that streams the document into the output
     * file.
     */
    private PdfWriter pdfWriter;

    /**
     * iText calls onEndPage as each page finishes; the text is drawn directly on the page canvas
     * below the bottom content margin, so it takes no space from the flowing content.
     */
    public class PageHeaderFooter extends PdfPageEventHelper {
        Font footer = new Font(Font.FontFamily.UNDEFINED, 5, Font.ITALIC);

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            try {
                PdfContentByte cb = writer.getDirectContent();
                Phrase footer = null;
                Phrase header = null;
                Font mfont = new Font(Font.FontFamily.UNDEFINED, 7, Font.ITALIC);

                footer = new Phrase("Powered By Travelize", mfont);
                try {
                    // If getMaterialDate throws, getTodayDate is used instead, so a timestamp is
                    // still drawn.
                    header = new Phrase(CommonFunc.getMaterialDate() + "-" + CommonFunc.getCurrentTimeDate(), mfont);

                } catch (Exception e) {
                    header = new Phrase(CommonFunc.getTodayDate() + "-" + CommonFunc.getCurrentTimeDate(), mfont);

                    e.printStackTrace();
                }
                // Right-aligned so the text ends 10 points from the page's right edge, on a
                // baseline 10 points below the bottom content margin.
                ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT, header, document.getPageSize().getWidth() - 10, document.bottom() - 10, 0);


                // The x value is half the content width plus the left margin, which is the
                // content's midpoint: on A4 (595 wide) with 36-point margins, (559 - 36) / 2 + 36
                // = 297.5, the page centre.
                ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, footer, (document.right() - document.left()) / 2 + document.leftMargin(), document.bottom() - 10, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sets fixed document properties; they are the same for every report, whatever its type or
     * dates.
     */
    private void addMetaData(Document document) {
        try {
            document.addTitle("All Product");
            document.addSubject("none");
            document.addKeywords("");
            document.addAuthor("Jordan");
            document.addCreator("Overview");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Heading for report type 1: a centred title, two blank lines, then a borderless two-column
     * table whose four 35-point cells fill two rows, reimbursement number and user name first,
     * then duration and generation time. All of it is added to the document in one step at the
     * end, so if reading the first entry throws on an empty list, the title is left out as well.
     */
    private void addTitlePage(Document document, String fromDate, String todate) {
        try {
            Paragraph titlePage = new Paragraph();
            Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD);
            Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
            Paragraph title1 = new Paragraph("Expense Reimbursment Form", catFont);
            title1.setAlignment(Element.ALIGN_CENTER);
            titlePage.add(title1);

            addEmptyLine(titlePage, 2);
            float[] columnWidths = new float[]{5f, 5f};
            PdfPTable table = new PdfPTable(columnWidths);

            table.setWidthPercentage(100);
            table.getDefaultCell().setUseAscender(true);


            Font myfont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);

            // Every summary entry carries the same reimbursement ID, so the first one is read.
            PdfPCell infoCell = new PdfPCell(new Phrase("Expence Reimbursement No.:" + reimburseClaimsModels.get(0).getReimburseId(), myfont));
            infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            infoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            infoCell.setFixedHeight(35);
            infoCell.setBorder(Rectangle.NO_BORDER);
            table.addCell(infoCell);

            infoCell = new PdfPCell(new Phrase("User Name :" + PreferenceUtils.getUserNameFromThePreference(Travelize.getContextG()), myfont));
            infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            infoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            infoCell.setFixedHeight(35);
            infoCell.setBorder(Rectangle.NO_BORDER);
            table.addCell(infoCell);

            infoCell = new PdfPCell(new Phrase("Expenses Duration : " + fromDate + " - " + todate, myfont));
            infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            infoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            infoCell.setFixedHeight(35);
            infoCell.setBorder(Rectangle.NO_BORDER);
            table.addCell(infoCell);

            String modifyDate;

            // Uses the same fallback as the page footer: today's date when getMaterialDate throws.
            try {
                modifyDate = CommonFunc.getMaterialDate() + "-" + CommonFunc.getCurrentTimeDate();
            } catch (Exception e) {
                modifyDate = CommonFunc.getTodayDate() + "-" + CommonFunc.getCurrentTimeDate();
                e.printStackTrace();
            }

            infoCell = new PdfPCell(new Phrase("Generate On : " + modifyDate, myfont));
            infoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            infoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            infoCell.setFixedHeight(35);
            infoCell.setBorder(Rectangle.NO_BORDER);
            table.addCell(infoCell);
            titlePage.add(table);
            addEmptyLine(titlePage, 1);
            titlePage.setAlignment(Element.ALIGN_CENTER);
            document.add(titlePage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Heading for any reportType other than 1: the title and a "Pending Claims" subtitle, followed
     * by two blank lines and no info table.
     */
    private void addTitlePageNA(Document document, String mFromDate, String mToDate) {
        try {
            Paragraph titlePage = new Paragraph();
            Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD);
            Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.BOLD);
            Paragraph title1 = new Paragraph("Expense Reimbursment Form", catFont);
            title1.setAlignment(Element.ALIGN_CENTER);
            titlePage.add(title1);

            Paragraph subtitlePage = new Paragraph("Pending Claims", subFont);
            subtitlePage.setAlignment(Element.ALIGN_CENTER);
            titlePage.add(subtitlePage);
            addEmptyLine(titlePage, 2);
            titlePage.setAlignment(Element.ALIGN_CENTER);
            document.add(titlePage);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Appends the given number of single-space paragraphs; zero or a negative number adds none. If
     * an add throws, the loop stops early, so fewer lines may be added.
     */
    private void addEmptyLine(Paragraph paragraph, int number) {
        int iValue = 0;

        outerloop:
        while (iValue < number) {
            try {
                paragraph.add(new Paragraph((" ")));
            } catch (Exception e) {
                e.printStackTrace();
                break outerloop;
            }
            iValue++;
        }

    }

    /**
     * Body for report type 1: every entry goes into one table, followed by five blank lines and
     * the signature label. The parts are gathered in one paragraph and added to the document
     * together; a failure inside createTable is caught there, so the signature still appears
     * without the table.
     */
    private void addContent(Document document) {
        try {
            Font Paragraph1Style = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
            Paragraph titlePage = new Paragraph();
            titlePage.setFont(Paragraph1Style);
            createTable(titlePage, reimburseClaimsModels);
            addEmptyLine(titlePage, 5);
            setSignatureLine(titlePage);
            document.add(titlePage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addContentNA(Document document) {
        try {
            Font Paragraph1Style = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
            Paragraph titlePage = new Paragraph();
            titlePage.setFont(Paragraph1Style);
            ArrayList<ReimbursePdfModel> reimburseClaimsContentNA = new ArrayList<>();
            // every fifth entry closes a chunk that is written out as its own table
            for (int entryIndex = 1; entryIndex < reimburseClaimsModels.size(); entryIndex++) {
                // Indices run from 1, so entry 0 is never written. A chunk ends at each index
                // divisible by five, so the first table holds indices 1–5 and later ones hold
                // 6–10, 11–15 and so on. With 12 entries, tables are made for 1–5 and 6–10, and
                // index 11 is written after the loop as a last, shorter table.
                if (entryIndex % 5 == 0) {
                    reimburseClaimsContentNA.add(reimburseClaimsModels.get(entryIndex));
                    createTable(titlePage, reimburseClaimsContentNA);
                    addEmptyLine(titlePage, 2);
                    // The chunk list is reused for the next table; clearing it is safe because
                    // createTable has already turned its entries into cells.
                    reimburseClaimsContentNA.clear();
                } else
                    reimburseClaimsContentNA.add(reimburseClaimsModels.get(entryIndex));

            }
            // Writes the leftover entries when the last index is not a multiple of five; with 11
            // entries (indices 1–10) the list is already empty here, and with one or zero entries
            // no table is made, only the signature.
            if (!reimburseClaimsContentNA.isEmpty())
                createTable(titlePage, reimburseClaimsContentNA);
            addEmptyLine(titlePage, 5);
            setSignatureLine(titlePage);
            document.add(titlePage);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds mdate as a bold 15-point left-aligned line; createTable uses it as the date heading
     * above each table.
     */
    private void setDateLine(Paragraph paragraph1, String mdate) {
        try {
            Paragraph paragraph = new Paragraph();
            Font paraFont = new Font(Font.FontFamily.TIMES_ROMAN, 15, Font.BOLD);
            Paragraph chunk = new Paragraph(mdate, paraFont);
            chunk.setAlignment(Element.ALIGN_LEFT);
            paragraph.add(chunk);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            paragraph1.add(paragraph);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the list passed in, which shadows the field, so addContentNA can pass one chunk at
     * a time. If the list is empty, reading its first entry throws; the exception is caught below
     * and neither the date line nor the table is added.
     */
    private void createTable(Paragraph paragraph, ArrayList<ReimbursePdfModel> reimburseClaimsModels) {

        try {
            // Prints the whole list as JSON to standard output each time a table is built.
            System.out.println("rrrrrrrrrrrrrr-----reimburseClaimsModels---3---" + new Gson().toJson(reimburseClaimsModels));
            // The date heading comes from the first entry of the table.
            setDateLine(paragraph, reimburseClaimsModels.get(0).getDate());


            float[] columnWidths = new float[]{5f, 5f, 5f};
            PdfPTable table = new PdfPTable(columnWidths);

            table.setWidthPercentage(100);
            table.getDefaultCell().setUseAscender(true);


            Font myfont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);

            // Each table starts with a row of three grey headers, 30 points high, in the same
            // order as the row cells below.
            PdfPCell headerCell = new PdfPCell(new Phrase("Reimburse Type", myfont));
            headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            headerCell.setBackgroundColor(new GrayColor(0.75f));

            headerCell.setFixedHeight(30);
            table.addCell(headerCell);

            headerCell = new PdfPCell(new Phrase("Claimed Amount", myfont));
            headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            headerCell.setBackgroundColor(new GrayColor(0.75f));
            headerCell.setFixedHeight(30);
            table.addCell(headerCell);

            headerCell = new PdfPCell(new Phrase("Approved Amount", myfont));
            headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            headerCell.setBackgroundColor(new GrayColor(0.75f));
            headerCell.setFixedHeight(30);
            table.addCell(headerCell);

            // In addContentNA each chunk is its own call, so the last entry of every chunk gets
            // the last-row style, e.g. index 5 in the table for indices 1–5.
            for (int rowIndex = 0; rowIndex < reimburseClaimsModels.size(); rowIndex++) {
                // the last row is written in bold
                if (rowIndex == reimburseClaimsModels.size() - 1) {
                    PdfPCell lastRowCell = null;
                    // Unlike the other rows, the type name here is centred as well.
                    lastRowCell = new PdfPCell(new Phrase(reimburseClaimsModels.get(rowIndex).getTypeName(), myfont));

                    lastRowCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    lastRowCell.setFixedHeight(28);

                    table.addCell(lastRowCell);

                    lastRowCell = new PdfPCell(new Phrase(reimburseClaimsModels.get(rowIndex).getClaimedAmount(), myfont));
                    lastRowCell.setFixedHeight(28);
                    lastRowCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(lastRowCell);

                    lastRowCell = new PdfPCell(new Phrase(reimburseClaimsModels.get(rowIndex).getApprovedAmount(), myfont));

                    lastRowCell.setFixedHeight(28);
                    lastRowCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(lastRowCell);


                } else {
                    PdfPCell rowCell = null;
                    // This Phrase is built with no font and no alignment is set on the cell, so
                    // the type name keeps the default font and alignment, while the two amount
                    // cells below are centred.
                    rowCell = new PdfPCell(new Phrase(reimburseClaimsModels.get(rowIndex).getTypeName()));
                    rowCell.setFixedHeight(28);
                    table.addCell(rowCell);

                    rowCell = new PdfPCell(new Phrase(reimburseClaimsModels.get(rowIndex).getClaimedAmount()));

                    rowCell.setFixedHeight(28);
                    rowCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(rowCell);

                    rowCell = new PdfPCell(new Phrase(reimburseClaimsModels.get(rowIndex).getApprovedAmount()));

                    rowCell.setFixedHeight(28);
                    rowCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(rowCell);

                }


            }
            // The table is added to the caller's paragraph, not to the document; the caller adds
            // that paragraph once it is complete.
            paragraph.add(table);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void senderrortoserver() {

        ApiUtils.getAPIService("https://accounts.claims.example/api/Reimbursement/PostError/");
    }

    /**
     * Appends a bold "Signature" label; both body builders add five blank lines before it.
     */
    private void setSignatureLine(Paragraph paragraph1) {
        try {
            Paragraph paragraph = new Paragraph();
            Font paraFont = new Font(Font.FontFamily.TIMES_ROMAN, 15, Font.BOLD);
            Paragraph chunk = new Paragraph("Signature", paraFont);
            chunk.setAlignment(Element.ALIGN_LEFT);
            paragraph.add(chunk);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            paragraph1.add(paragraph);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once the document has been closed, and false if creating the folder, opening
     * the file or any other step here throws. The section builders catch their own errors, so true
     * does not prove every section was written.
     */
    public boolean createPDF(int reportType, String base_file_Name, ArrayList<ReimbursePdfModel> reimbursePdfList, String mFolderName, String FromDate, String Todate) {
        System.out.println("------------rrrrrrrrrrrr----fromDate---" + FromDate);
        System.out.println("------------rrrrrrrrrrrr----todate---" + Todate);

        reimburseClaimsModels = reimbursePdfList;
        String filePath;
        boolean result = false;

        try {
            // Paths are joined by plain concatenation, so mFolderName must start and end with a
            // separator: "/Reports/" and name "claim" give <storage>/Reports/claim.pdf.
            File directory = new File(Environment.getExternalStorageDirectory() + mFolderName);

            if (!directory.exists()) {
                directory.mkdirs();
            }
            filePath = Environment.getExternalStorageDirectory().toString() + mFolderName + base_file_Name + ".pdf";
            File file = new File(filePath);

            // A new Document gets iText's default 36-point margins, which the footer positions
            // above depend on.
            Document document = new Document(PageSize.A4);

            pdfWriter = PdfWriter.getInstance(document,
                    new FileOutputStream(file));
            PageHeaderFooter event = new PageHeaderFooter();
            // The page event is set before document.open(), so it is in place when the first page
            // ends.
            pdfWriter.setPageEvent(event);
            document.open();
            addMetaData(document);
            // Only the value 1 picks the summary layout; every other value, including 0 and
            // negative numbers, gets the pending-claims layout.
            if (reportType == 1)
                addTitlePage(document, FromDate, Todate);

            else
                addTitlePageNA(document, FromDate, Todate);

            if (reportType == 1)
                addContent(document);
            else
                addContentNA(document);


            // Closing finishes the last page, which triggers onEndPage for it, and completes the
            // file; until then the PDF is not complete.
            document.close();
            result = true;
        } catch (Exception e) {

            Log.e("PDF Exception", e.getMessage());
            result = false;

        }
        return result;
    }


}
