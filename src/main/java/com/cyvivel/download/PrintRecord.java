/*
 * Builds a one-page A4 PDF chart of daily results for two games, side by side, and streams it into
 * the HTTP response. download first checks the session. It then lists every date from the
 * requested start date up to today for each game and merges that game's stored results onto those
 * dates, giving dates without a row blank placeholder records. It then draws a header table and a
 * QR image and lays each game's records out as a grid of small per-day tables, padding the last
 * rows with empty cells. The finished PDF is saved to a file in the images folder and copied from
 * there into the response.
 */
package com.cyvivel.download;

import com.opensymphony.xwork2.ActionSupport;
import com.cyvivel.DAO.DailyResultReportDAO;
import com.cyvivel.db.GetDBConnection;
import com.cyvivel.utils.GetGameDetailsById;
import com.cyvivel.utils.GetListResources;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.SessionMap;
import org.apache.struts2.interceptor.SessionAware;
import org.vandeseer.easytable.TableDrawer;
import org.vandeseer.easytable.settings.HorizontalAlignment;
import org.vandeseer.easytable.settings.VerticalAlignment;
import org.vandeseer.easytable.structure.Row;
import org.vandeseer.easytable.structure.Table;
import org.vandeseer.easytable.structure.Table.TableBuilder;
import org.vandeseer.easytable.structure.cell.TextCell;

/**
 * download reads all of its input from the fields below, so the game codes, the start date and the
 * session must be set through the setters and setSession before it is called.
 */
public class PrintRecord extends ActionSupport implements SessionAware{

	private static final long serialVersionUID = 2789013917176229998L;


	/**
	 * download reads two session attributes from this map: "login" must be non-null for any work
	 * to happen, and "db" is passed to GetDBConnection to obtain the connection.
	 */
	private SessionMap<String, Object> sessionMap;
	/**
	 * Game code for the left half of the chart. It is bound as the result_type parameter of the
	 * query, passed to GetGameDetailsById, and used as a key into the header name map.
	 */
	private String leftSideGame;
	private String rightSideGame;
	/**
	 * First charted date as dd-MM-yyyy text. download parses it, lists it as the first date of
	 * both games, and sends it to the query, where STR_TO_DATE with the matching pattern turns it
	 * into the lower date bound.
	 */
	private String startDate;
	/**
	 * Both fields are reassigned from ServletActionContext inside download, so values given
	 * through the setters are replaced before they are used.
	 */
	public HttpServletRequest request;
	public HttpServletResponse response; 

	private static final Color BLUE_DARK = new Color(76, 129, 190);
	private static final Color BLUE_LIGHT_1 = new Color(186, 206, 230);
	private static final Color BLUE_LIGHT_2 = new Color(218, 230, 242);
	/**
	 * Text color of the middle value of a day cell when that value is in the red number list, and
	 * of the star drawn on dates with no result.
	 */
	private static final Color RED = new Color(255, 0, 0);
	private static final Color LIGHT_RED = new Color(227, 140, 138);
	/**
	 * Background of the two header rows, the row range labels and the DATE cells.
	 */
	private static final Color X_LIGHT_RED = new Color(230, 173, 172);
	private static final Color GRAY_LIGHT_1 = new Color(245, 245, 245);
	private static final Color GRAY_LIGHT_2 = new Color(240, 240, 240);
	private static final Color GRAY_LIGHT_3 = new Color(216, 216, 216);

	/**
	 * The padding constants serve as distances in points. PADDING20 is the top margin, PADDING10
	 * the gap above the first grid row and the height of the second header row, PADDING40 the
	 * height of the first header row, and PADDING30 the step between grid rows, which equals a day
	 * cell's height.
	 */
	private static final float PADDING10 = 10f;

	private static final float PADDING20 = 20f;
	private static final float PADDING30 = 30f;

	private static final float PADDING40 = 40f;

	private static final float PADDING50 = 50f;

	/**
	 * Does all work in one call and throws nothing. With no "login" attribute it only adds an
	 * action message. Otherwise it queries, draws and writes the PDF, and any exception becomes an
	 * action error. The JDBC objects are closed in finally on every path.
	 */
	public void download() {

		if(getSessionMap()!=null && getSessionMap().get("login")!=null) {
			Connection connection = null;
			PreparedStatement preparedStatement = null;
			ResultSet  resultSet = null;
			String sql="";
			String db = (String) getSessionMap().get("db");
			ArrayList<DailyResultReportDAO> resultLeftSideGameDaoList = new ArrayList<>();
			ArrayList<DailyResultReportDAO> resultRightSideGameDaoList = new ArrayList<>();			
			// One formatter both parses the start date and formats every listed date. The query's
			// DATE_FORMAT pattern yields the same dd-MM-yyyy text, so listed dates and stored rows
			// can be matched as plain strings.
			SimpleDateFormat sdfFromDate = new SimpleDateFormat("dd-MM-yyyy");
			try {
				connection = GetDBConnection.getDBConnection(db);
				// Both games' details are read through the same connection before any query runs,
				// and each details map must hold a NOOFDAYRUN entry for the checks below.
				HashMap<String,String> leftGameDetails = GetGameDetailsById.getGameDetailsById(getLeftSideGame(), getSessionMap(), connection);
				HashMap<String,String> rightGameDetails = GetGameDetailsById.getGameDetailsById(getRightSideGame(), getSessionMap(), connection);
				boolean isGameAllDayLeft = false;
				boolean isGameAllDayRight = false;
				// A game counts as a seven-day game only when its details hold exactly "7" under
				// NOOFDAYRUN. Any other value gives the six-day layout, which leaves Sundays out.
				// A missing key makes get return null, and the equals call then throws, ending in
				// the generic catch.
				if(leftGameDetails.get("NOOFDAYRUN").equals("7")) {
					isGameAllDayLeft=true;
				}
				if(rightGameDetails.get("NOOFDAYRUN").equals("7")) {
					isGameAllDayRight=true;
				}
				// The two lists differ only in Sundays. Every other day goes into both, and a
				// Sunday goes only into the list of a game marked as seven-day.
				ArrayList<String> dateListLeft = new ArrayList<>();
				ArrayList<String> dateListRight = new ArrayList<>();
				// Today comes from the server clock in the default time zone. The listing loop
				// stops when the last listed date formats to the same text as today.
				Date toDate = new Date();
				String toDateString = sdfFromDate.format(toDate);
				LinkedHashMap<String,DailyResultReportDAO> normalDataMap = new LinkedHashMap<String, DailyResultReportDAO>();
				LinkedHashMap<String,DailyResultReportDAO> generatedDataMap = new LinkedHashMap<String, DailyResultReportDAO>();
				// SimpleDateFormat is lenient by default, so a day or month out of range rolls
				// over into a later date instead of failing. Text that does not fit the pattern
				// throws ParseException, which the generic catch turns into an action error.
				Date fromDate = sdfFromDate.parse(getStartDate()); 
				// The start date is always listed, even when it is a Sunday and the game is
				// six-day, because only the dates added in the loop pass the Sunday check.
				dateListLeft.add(getStartDate());
				dateListRight.add(getStartDate());
				// Caps the loop at 200 passes. When the start date lies after today, the formatted
				// dates never equal today's, so the loop ends only through this cap and lists up
				// to 200 further days.
				int td = 200;
				// Each pass lists the day after fromDate, so today is included. Example: a Monday
				// start with today the Wednesday of the next week gives 10 dates for a seven-day
				// game. A six-day game gets 9, because its Sunday is skipped.
				while(td>0 && toDateString.equals(sdfFromDate.format(fromDate))==false) {
					// Steps forward by exactly 24 hours in milliseconds, starting from the
					// previous listed date.
					Date date = new Date(fromDate.getTime() + (1000 * 60 * 60 * 24));

					LocalDate localDate = date.toInstant().atZone(
							ZoneId.systemDefault()).toLocalDate();

					DayOfWeek dow = localDate.getDayOfWeek();
					// The weekday name comes from the JVM default locale and is compared with the
					// literal "Sunday".
					String dayName = dow.getDisplayName(TextStyle.FULL, Locale.getDefault());
					if(toDateString.equals(sdfFromDate.format(fromDate))==false) {
						if(dayName.equals("Sunday")==false) {
							dateListLeft.add(sdfFromDate.format(date));
							dateListRight.add(sdfFromDate.format(date));
						}else if(dayName.equals("Sunday")) {
							if(isGameAllDayLeft) {
								dateListLeft.add(sdfFromDate.format(date));
							}
							if(isGameAllDayRight) {
								dateListRight.add(sdfFromDate.format(date));
							}
						}
					}
					fromDate = date;
					td-=1;
				}
				// Fetches every row of one game from the start date on, ordered by date. The first
				// column already holds the date as dd-MM-yyyy text, so it can serve directly as
				// the map key. The same SQL text is prepared again below for the right game.
				sql = "SELECT DATE_FORMAT(result_date,'%d-%m-%Y'),result_type,result_col_1,result_col_2,result_col_3 FROM result_master WHERE result_type = ? AND result_date >= STR_TO_DATE(?,'%d-%m-%Y') ORDER BY result_date";
				preparedStatement = connection.prepareStatement(sql);
				preparedStatement.setString(1, getLeftSideGame());
				preparedStatement.setString(2, getStartDate());
				resultSet = preparedStatement.executeQuery();
				while (resultSet.next()) {

					DailyResultReportDAO resultReportDAO = new DailyResultReportDAO(); 

					resultReportDAO.setEntryDate(resultSet.getString(1));
					resultReportDAO.setResultType(resultSet.getString(2));
					resultReportDAO.setResultCol1(resultSet.getString(3));
					resultReportDAO.setResultCol2(resultSet.getString(4));
					resultReportDAO.setResultCol3(resultSet.getString(5));

					// The map is keyed by formatted date. If two rows share a date, the later one
					// in result order replaces the earlier. Rows whose date is not in the date
					// list, such as a Sunday of a six-day game, are dropped by the merge below.
					normalDataMap.put(resultSet.getString(1), resultReportDAO);
				} 

				// Builds exactly one record per listed date, in list order, because
				// generatedDataMap keeps insertion order. Example: 10 listed dates with stored
				// rows for 7 of them give 10 records, 3 of them placeholders.
				for(int x = 0;x<dateListLeft.size();x++) {

					if(normalDataMap.get(dateListLeft.get(x))!=null) {

						generatedDataMap.put(dateListLeft.get(x), normalDataMap.get(dateListLeft.get(x)));

					}else {

						// The placeholder's empty result fields mark a date without a result. The
						// drawing loop tests resultCol1 against "" to choose a star or blank cell
						// instead of digits.
						DailyResultReportDAO resultReportDAO = new DailyResultReportDAO();
						resultReportDAO.setEntryDate(dateListLeft.get(x));
						resultReportDAO.setResultType("");
						resultReportDAO.setResultCol1("");
						resultReportDAO.setResultCol2("");
						resultReportDAO.setResultCol3("");

						generatedDataMap.put(dateListLeft.get(x), resultReportDAO);

					}
				}

				// Copies the merged records into the list in key order, that is, date order.
				Iterator<String> generatedIterator = generatedDataMap.keySet().iterator();
				while (generatedIterator.hasNext()) { 
					String key = generatedIterator.next();
					resultLeftSideGameDaoList.add(generatedDataMap.get(key));
				}
				// Closed here because both variables are reassigned for the second query, and the
				// finally block only closes the latest objects.
				if(resultSet!=null) {
					resultSet.close();
					resultSet=null;
				}
				if(preparedStatement!=null) {
					preparedStatement.close();
					preparedStatement=null;
				}
				// Clearing both maps keeps the left game's rows from being matched against the
				// right game's dates.
				normalDataMap.clear();
				generatedDataMap.clear();
				// The same SQL text is prepared again, and only the game code parameter changes.
				preparedStatement = connection.prepareStatement(sql);
				preparedStatement.setString(1, getRightSideGame());
				preparedStatement.setString(2, getStartDate());
				resultSet = preparedStatement.executeQuery();
				while (resultSet.next()) {

					DailyResultReportDAO resultReportDAO = new DailyResultReportDAO(); 

					resultReportDAO.setEntryDate(resultSet.getString(1));
					resultReportDAO.setResultType(resultSet.getString(2));
					resultReportDAO.setResultCol1(resultSet.getString(3));
					resultReportDAO.setResultCol2(resultSet.getString(4));
					resultReportDAO.setResultCol3(resultSet.getString(5));

					normalDataMap.put(resultSet.getString(1), resultReportDAO);
				} 

				for(int x = 0;x<dateListRight.size();x++) {

					if(normalDataMap.get(dateListRight.get(x))!=null) {

						generatedDataMap.put(dateListRight.get(x), normalDataMap.get(dateListRight.get(x)));

					}else {

						DailyResultReportDAO resultReportDAO = new DailyResultReportDAO();
						resultReportDAO.setEntryDate(dateListRight.get(x));
						resultReportDAO.setResultType("");
						resultReportDAO.setResultCol1("");
						resultReportDAO.setResultCol2("");
						resultReportDAO.setResultCol3("");

						generatedDataMap.put(dateListRight.get(x), resultReportDAO);

					}
				}

				Iterator<String> generatedIterator2 = generatedDataMap.keySet().iterator();
				while (generatedIterator2.hasNext()) { 
					String key = generatedIterator2.next();
					resultRightSideGameDaoList.add(generatedDataMap.get(key));
				}


				// A day cell's middle value is drawn in red when this list contains it.
				ArrayList<String> redNumbers = GetListResources.getRedNumberList(); 
				// Maps game codes to header text meant for the krutiDev font loaded below, so the
				// text reads correctly only in that font. A code missing from the map gives null
				// as the header text.
				HashMap<String, String> pdfName = new HashMap<>();
				pdfName.put("KALYAN", "dY;k.k");
				pdfName.put("MAIN BAZAR", "esu cktkj");
				pdfName.put("MILAN DAY", "feyu Ms");
				pdfName.put("MILAN NIGHT", "feyu ukbZV");
				pdfName.put("RAJDHANI DAY", "jkt/kkuh Ms");
				pdfName.put("RAJDHANI NIGHT", "jkt/kkuh ukbZV");
				pdfName.put("SHREE DAY", "Jh Ms");
				pdfName.put("SHREE NIGHT", "Jh ukbZV");
				pdfName.put("TIME BAZAR", "VkbZe cktkj");
				pdfName.put("SRIDEVI", "Jhnsoh");
				pdfName.put("SRIDEVI NIGHT", "Jhnsoh ukbZV");

				// The live request and response come from the Struts action context here,
				// replacing anything set through the setters.
				response = ServletActionContext.getResponse();
				request = ServletActionContext.getRequest();
				// Filesystem path of the web application's images folder. It holds the QR image
				// read below and is also where the generated PDF is saved.
				String path = request.getSession().getServletContext().getRealPath("/images/");
				// The document is created here and closed only after it has been saved.
				PDDocument document = new PDDocument();
				PDPage page = new PDPage(PDRectangle.A4);
				document.addPage(page);
				// Loaded from cust-app-qr.jpeg in the images folder and drawn last, into the
				// header's third column.
				PDImageXObject pdImageQRCode = PDImageXObject.createFromFile(path+"/cust-app-qr.jpeg", document);

				File fontFile = new File(request.getSession().getServletContext().getRealPath("/fonts/Nirmala.ttf"));
				TrueTypeFont ttf1 = new TTFParser().parse(fontFile);
				PDType0Font.load(document, ttf1, true);

				// The third argument asks PDFBox to embed only the glyphs used. That subset is
				// built while the document is saved, which is why ttf1 and ttf2 stay open until
				// after the save.
				File fontFilekrutiDev = new File(request.getSession().getServletContext().getRealPath("/fonts/K125.ttf"));
				TrueTypeFont ttf2 = new TTFParser().parse(fontFilekrutiDev);
				PDFont krutiDev = PDType0Font.load(document, ttf2, true);

				// One content stream receives every table and the image, and it has to be closed
				// before the document is saved.
				PDPageContentStream contentStream = new PDPageContentStream(document, page);
				// Coordinates are PDF points with the origin at the bottom left, so y starts 20
				// points below the top of the A4 page and decreases row by row.
				float startX = 10;
				float startY = page.getMediaBox().getHeight() - PADDING20;
				float y = startY;
				// heightHeader1 + heightHeader2 + 20, plus the PADDING10 subtracted later, make 50
				// points, the combined height of the two header rows (40 + 10). The grid therefore
				// starts directly under the header.
				float heightHeader1 = 0;
				float heightHeader2 = 20;

				// draw table header with title
				float[] tableHeaderConfig = { 130, 250, 65, 131 };
				// Column widths sum to 576 points. Starting at x=10, the header runs to x=586,
				// inside the 595-point A4 width, and its columns begin at x=10, 140, 390 and 455.
				TableBuilder tableHeaderBuilder = Table.builder().addColumnsOfWidth(tableHeaderConfig)
						.font(PDType1Font.HELVETICA).borderWidth(0.5f).borderColor(Color.BLACK)
						.horizontalAlignment(HorizontalAlignment.CENTER);

				// Both game names and the empty third cell span two rows, so the second row has
				// only one free slot, in the second column. The third column stays blank, and the
				// QR image is drawn into it at the end.
				Row headerRow1 =
						Row.builder()
						.add( TextCell.builder().text(pdfName.get(getLeftSideGame())).rowSpan(2).font(krutiDev).fontSize(18).verticalAlignment(VerticalAlignment.MIDDLE).horizontalAlignment(HorizontalAlignment.CENTER).borderWidth(0.5f).lineSpacing(1) .build())
						.add(TextCell.builder().text(",l- ,e- xsEl").fontSize(30).font(krutiDev).verticalAlignment(VerticalAlignment.MIDDLE).horizontalAlignment(HorizontalAlignment.CENTER).borderWidthTop(0.5f).borderWidthBottom(0).borderWidthRight(0).borderWidthLeft(0.5f).lineSpacing(1) .build())
						.add(TextCell.builder().text("").fontSize(30).rowSpan(2).font(krutiDev).verticalAlignment(VerticalAlignment.MIDDLE).horizontalAlignment(HorizontalAlignment.LEFT).borderWidthTop(0.5f).borderWidthBottom(0.5f).borderWidthRight(0.5f).borderWidthLeft(0).lineSpacing(1) .build())
						.add(TextCell.builder().text(pdfName.get(getRightSideGame())).rowSpan(2).font(krutiDev).fontSize(18).verticalAlignment(VerticalAlignment.MIDDLE).horizontalAlignment(HorizontalAlignment.CENTER).borderWidth(0.5f).lineSpacing(1) .build())
						.backgroundColor(X_LIGHT_RED)
						.textColor(Color.BLACK)
						.horizontalAlignment(HorizontalAlignment.CENTER).height(PADDING40)
						.build();

				// The single cell of this row falls into the second column under the title, in
				// 8-point Helvetica, with a row height of PADDING10.
				Row headerRow2 = Row.builder()
						.add( TextCell.builder().text(" download app link : https://downloads.example/client.apk").padding(0).paddingTop(1).fontSize(8).verticalAlignment(VerticalAlignment.MIDDLE).font(PDType1Font.HELVETICA).horizontalAlignment(HorizontalAlignment.LEFT).borderWidthTop(0).borderWidthBottom(0.5f).borderWidthRight(0).borderWidthLeft(0.5f).lineSpacing(1) .build())
						.backgroundColor(X_LIGHT_RED).textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(PADDING10)
						.build();

				tableHeaderBuilder.addRow(headerRow1);
				tableHeaderBuilder.addRow(headerRow2);

				Table headerTable = tableHeaderBuilder.build();

				// draw table header
				TableDrawer.builder().contentStream(contentStream).table(headerTable).startX(startX).startY(y).build().draw();

				y = startY;
				y -= heightHeader1 + heightHeader2 + 20;

				// Height of a one-row day cell and of each grid row. A digit cell uses three
				// 10-point rows to reach the same 30 points.
				float rowHeight= 30;

				// Single-column widths for filler cells: 45 matches a six-day cell (9+27+9), and
				// 38 is the step between seven-day cells, which are 37 wide (7+23+7).
				float[] tableConfig = {45 };
				float[] tableConfig2 = {38};
				// c is the slot within the current grid row, from 1 to 6 for a six-day game and 1
				// to 7 for a seven-day one. hp is the x offset of the next slot, and count is the
				// 1-based position of the current record. entryDate1 and entryDate2 hold a row's
				// first and last dates for its range label.
				int c = 1;
				y -= PADDING10;
				float hp = 0;
				String entryDate1 = "";
				String entryDate2 = "";
				int count = 1;
				// Lays the left game's records out row by row. For a six-day game the slots sit at
				// x=10, 55, 100, 145, 190 and 235, each 45 wide. After the sixth, c reaches 7, a
				// range label is drawn at x=280, y drops 30 and c returns to 1. Seven-day slots
				// are 38 apart, from 10 to 238, with the label at x=276.
				for(DailyResultReportDAO resultReportDAO : resultLeftSideGameDaoList){

					Table resultTable = null;
					TableBuilder resultTableBuilder = null;

					// Seven-day cells are narrower so that seven slots plus a label still fit in
					// the left half of the page.
					if(isGameAllDayLeft) {
						resultTableBuilder = Table.builder().addColumnsOfWidth(new float[]{7,23,7}).font(PDType1Font.HELVETICA).borderWidth(0.5f).borderColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER);
						
					}else {
						resultTableBuilder = Table.builder().addColumnsOfWidth(new float[]{9,27,9}).font(PDType1Font.HELVETICA).borderWidth(0.5f).borderColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER);
					}
					Row rowHeader1 = null;
					Row rowData1 = null;
					Row rowData2 = null;
					Row rowData3 = null;
					if(c==7 && isGameAllDayLeft==false) {
						rowHeader1 = Row.builder()
								.add( TextCell.builder().text(resultReportDAO.getEntryDate()).fontSize(6).colSpan(3).horizontalAlignment(HorizontalAlignment.CENTER).borderWidth(0).lineSpacing(1) .build())
								.backgroundColor(Color.WHITE)
								.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight)
								.build(); 
						resultTableBuilder.addRow(rowHeader1);
						resultTable = resultTableBuilder.build();

					}
					if(c==8 && isGameAllDayLeft) {
						rowHeader1 = Row.builder()
								.add( TextCell.builder().text(resultReportDAO.getEntryDate()).fontSize(6).colSpan(3).horizontalAlignment(HorizontalAlignment.CENTER).borderWidth(0).lineSpacing(1) .build())
								.backgroundColor(Color.WHITE)
								.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight)
								.build(); 
						resultTableBuilder.addRow(rowHeader1);
						resultTable = resultTableBuilder.build();

					}
					else {
						// Digit layout: the first row shows the first character of resultCol1 on
						// the left, resultCol2 in the middle in a 20-point cell spanning all three
						// rows, and the first character of resultCol3 on the right. Rows two and
						// three hold the second and third characters. Example: "123", "69", "456"
						// gives a column 1, 2, 3, then 69, then a column 4, 5, 6. When resultCol1
						// is non-empty, both strings need at least three characters, or charAt
						// throws.
						boolean redCheck = false;
						if(!(resultReportDAO.getResultCol1().equals(""))) {
							char digit1 = resultReportDAO.getResultCol1().charAt(0);
							char digit2 = resultReportDAO.getResultCol1().charAt(1);
							char digit3 = resultReportDAO.getResultCol1().charAt(2);
							char digit4 = resultReportDAO.getResultCol3().charAt(0);
							char digit5 = resultReportDAO.getResultCol3().charAt(1);
							char digit6 = resultReportDAO.getResultCol3().charAt(2);
							// contains compares with equals, so resultCol2 must match a list entry
							// exactly as text.
							if(redNumbers.contains(resultReportDAO.getResultCol2())) {
								redCheck = true;
							}
							// The red and plain versions of this row differ only in the text color
							// of the middle cell.
							if(redCheck) {
								rowData1 = Row.builder()
										.add(TextCell.builder().text(digit1+"").padding(2).fontSize(9).borderWidthLeft(0.5f).borderWidthTop(0.5f).borderWidthBottom(0).borderWidthRight(0).lineSpacing(1).build())
										.add(TextCell.builder().text(resultReportDAO.getResultCol2()).fontSize(20).padding(0).rowSpan(3).textColor(RED).verticalAlignment(VerticalAlignment.MIDDLE).borderWidthLeft(0).borderWidthTop(0.5f).borderWidthBottom(0.5f).borderWidthRight(0).horizontalAlignment(HorizontalAlignment.CENTER).lineSpacing(0.1f).build())
										.add(TextCell.builder().text(digit4+"").padding(2).fontSize(9).borderWidthLeft(0).borderWidthTop(0.5f).borderWidthBottom(0).borderWidthRight(0.5f).lineSpacing(1).build())
										.backgroundColor(Color.WHITE).textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(10)
										.font(PDType1Font.HELVETICA_BOLD)
										.build(); 
							}
							else {
								rowData1 = Row.builder()
										.add(TextCell.builder().text(digit1+"").padding(2).fontSize(9).borderWidthLeft(0.5f).borderWidthTop(0.5f).borderWidthBottom(0).borderWidthRight(0).lineSpacing(1).build())
										.add(TextCell.builder().text(resultReportDAO.getResultCol2()).fontSize(20).padding(0).rowSpan(3).verticalAlignment(VerticalAlignment.MIDDLE).borderWidthLeft(0).borderWidthTop(0.5f).borderWidthBottom(0.5f).borderWidthRight(0).horizontalAlignment(HorizontalAlignment.CENTER).lineSpacing(0.1f).build())
										.add(TextCell.builder().text(digit4+"").padding(2).fontSize(9).borderWidthLeft(0).borderWidthTop(0.5f).borderWidthBottom(0).borderWidthRight(0.5f).lineSpacing(1).build())
										.backgroundColor(Color.WHITE).textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(10).font(PDType1Font.HELVETICA_BOLD)
										.build(); 
							}
							rowData2 = Row.builder()
									.add(TextCell.builder().text(digit2+"").padding(2).fontSize(8).borderWidthLeft(0.5f).borderWidthTop(0).borderWidthBottom(0).borderWidthRight(0).lineSpacing(1).build())
									.add(TextCell.builder().text(digit5+"").padding(2).fontSize(8).borderWidthLeft(0).borderWidthTop(0).borderWidthBottom(0).borderWidthRight(0.5f).lineSpacing(1).build())
									.backgroundColor(Color.WHITE).textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(10).font(PDType1Font.HELVETICA_BOLD)
									.build();
							rowData3 = Row.builder()
									.add(TextCell.builder().text(digit3+"").padding(2).fontSize(8).borderWidthLeft(0.5f).borderWidthTop(0).borderWidthBottom(0.5f).borderWidthRight(0).lineSpacing(1).build())
									.add(TextCell.builder().text(digit6+"").padding(2).fontSize(8).borderWidthLeft(0).borderWidthTop(0).borderWidthBottom(0.5f).borderWidthRight(0.5f).lineSpacing(1).build())
									.backgroundColor(Color.WHITE).textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(10)
									.font(PDType1Font.HELVETICA_BOLD)
									.build();

							resultTableBuilder.addRow(rowData1);
							resultTableBuilder.addRow(rowData2);
							resultTableBuilder.addRow(rowData3);
						}else {
							// A record without a result shows a red star across the whole cell,
							// except for the last record, the latest listed date, which is left
							// blank. Example: with 10 records, count runs from 1 to 10, so empty
							// records 1 to 9 get the star and an empty record 10 gets a blank
							// cell.
							if(count<resultLeftSideGameDaoList.size()) {
								rowData1 = Row.builder()
										.add(TextCell.builder().text("*").fontSize(30).colSpan(3).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
										.backgroundColor(Color.WHITE)
										.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
										.build(); 
							}else {
								rowData1 = Row.builder()
										.add(TextCell.builder().text("").fontSize(30).colSpan(3).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
										.backgroundColor(Color.WHITE)
										.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
										.build(); 
							}

							resultTableBuilder.addRow(rowData1);
						}

						resultTable = resultTableBuilder.build();
					}


					// first cell of a row starts at the left margin
					if(c==1) {
						entryDate1=resultReportDAO.getEntryDate();
						// The first cell of a row always starts at startX. hp becomes startX plus
						// 35 or 28, that is 45 or 38, so the second slot lands one step to the
						// right.
						TableDrawer.builder().contentStream(contentStream).table(resultTable).startX(startX).startY(y).build().draw();
						if(isGameAllDayLeft) {
							hp = startX+28;
						}else {
							hp = startX+35;
						}

					}
					if(c>1) {
						// following cells of the row
						TableDrawer.builder().contentStream(contentStream).table(resultTable).startX(startX + hp).startY(y).build().draw();
						if(isGameAllDayLeft) {
							hp += 38;
						}else {
							hp += 45;
						}
					}

					// Advances to the next slot unless the row is already full. Example: for a
					// six-day game, c goes from 6 to 7 here, which triggers the row close just
					// below.
					if(c!=7 && isGameAllDayLeft==false) {
						c++;
					}
					if(c!=8 && isGameAllDayLeft) {
						c++;
					}
					// Closes a six-day row. It draws a label reading "first date TO last date" in
					// the seventh slot, moves y down one row, and restarts at slot 1 with hp at 0.
					// The next first cell is still placed at startX, because the c==1 branch does
					// not use hp.
					if(c==7 && isGameAllDayLeft==false) {
						entryDate2 = resultReportDAO.getEntryDate();
						float[] tableSingle = {45};
						TableBuilder tableBuilderSingle = Table.builder().addColumnsOfWidth(tableSingle)
								.font(PDType1Font.HELVETICA)
								.borderWidth(0.5f)
								.borderColor(Color.BLACK)
								.horizontalAlignment(HorizontalAlignment.CENTER);
						Row row1 = Row.builder()
								.add( TextCell.builder().text(entryDate1+" TO "+entryDate2).fontSize(6).backgroundColor(X_LIGHT_RED).horizontalAlignment(HorizontalAlignment.CENTER).borderWidth(0.5f).lineSpacing(1) .build())
								.backgroundColor(Color.WHITE)
								.textColor(Color.BLACK).font(PDType1Font.HELVETICA_BOLD).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight)
								.build(); 
						tableBuilderSingle.addRow(row1);
						Table resultTableSingle = tableBuilderSingle.build();
						TableDrawer.builder().contentStream(contentStream).table(resultTableSingle).startX(startX + hp).startY(y).build().draw();
						hp = 0;
						y -= PADDING30;
						c=1;

					}
					// The same row close for a seven-day game, triggered at the eighth slot.
					if(c==8 && isGameAllDayLeft) {
						entryDate2 = resultReportDAO.getEntryDate();
						float[] tableSingle = {45};
						TableBuilder tableBuilderSingle = Table.builder().addColumnsOfWidth(tableSingle)
								.font(PDType1Font.HELVETICA)
								.borderWidth(0.5f)
								.borderColor(Color.BLACK)
								.horizontalAlignment(HorizontalAlignment.CENTER);
						Row row1 = Row.builder()
								.add( TextCell.builder().text(entryDate1+" TO "+entryDate2).fontSize(6).backgroundColor(X_LIGHT_RED).horizontalAlignment(HorizontalAlignment.CENTER).borderWidth(0.5f).lineSpacing(1) .build())
								.backgroundColor(Color.WHITE)
								.textColor(Color.BLACK).font(PDType1Font.HELVETICA_BOLD).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight)
								.build(); 
						tableBuilderSingle.addRow(row1);
						Table resultTableSingle = tableBuilderSingle.build();
						TableDrawer.builder().contentStream(contentStream).table(resultTableSingle).startX(startX + hp).startY(y).build().draw();
						hp = 0;
						y -= PADDING30;
						c=1;

					}
					count+=1;
				}
				// fill the last left row with empty cells and a DATE cell, plus an empty row late in the week
				if(isGameAllDayLeft==false) {
					// Draws 7-c blank cells and then a DATE cell, continuing from hp, so DATE takes
					// the place of the row's range label. Example: c=4 after three cells gives three
					// blanks plus DATE. c=1 right after a closed row gives a new line of six blanks
					// plus DATE.
					for(int z = 7-c;z>=0;z--) {
						TableBuilder tableBuilderEmpty = Table.builder().addColumnsOfWidth(tableConfig)
								.font(PDType1Font.HELVETICA)
								.borderWidth(0.5f)
								.borderColor(Color.BLACK)
								.horizontalAlignment(HorizontalAlignment.CENTER);
						if(z>=1) {
							Row row1 = Row.builder()
									.add(TextCell.builder().text("").fontSize(30).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
									.backgroundColor(Color.WHITE)
									.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
									.build();  
							tableBuilderEmpty.addRow(row1);
						}else if(z==0) {
							Row row1 = Row.builder()
									.add(TextCell.builder().text("DATE").fontSize(2).verticalAlignment(VerticalAlignment.MIDDLE).borderWidth(0.5f).lineSpacing(1) .build())
									.backgroundColor(X_LIGHT_RED)
									.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
									.build();  
							tableBuilderEmpty.addRow(row1);
						}
						Table resultTableEmpty = tableBuilderEmpty.build();
						TableDrawer.builder().contentStream(contentStream).table(resultTableEmpty).startX(startX + hp).startY(y).build().draw();
						hp += 45;
					}
					// Today's weekday comes from the server clock. On Thursday, Friday or
					// Saturday, an extra row of seven empty 45-wide cells is drawn one step below,
					// starting at x=10.
					Date today = new Date();
					LocalDate localDate = today.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
					DayOfWeek dow = localDate.getDayOfWeek();
					String dayName = dow.getDisplayName(TextStyle.FULL, Locale.getDefault());
					if(dayName.equals("Thursday")|| dayName.equals("Friday") || dayName.equals("Saturday")) {
						hp = 0;
						y -= PADDING30;
						for(int z = 6;z>=0;z--) {
							TableBuilder tableBuilderEmpty = Table.builder().addColumnsOfWidth(tableConfig)
									.font(PDType1Font.HELVETICA)
									.borderWidth(0.5f)
									.borderColor(Color.BLACK)
									.horizontalAlignment(HorizontalAlignment.CENTER);
							Row row1 = Row.builder()
									.add(TextCell.builder().text("").fontSize(30).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
									.backgroundColor(Color.WHITE)
									.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
									.build();  
							tableBuilderEmpty.addRow(row1);
							Table resultTableEmpty = tableBuilderEmpty.build();
							TableDrawer.builder().contentStream(contentStream).table(resultTableEmpty).startX(startX + hp).startY(y).build().draw();
							hp += 45;
						}
					}
				}else {
					// Seven-day variant: 8-c blank cells 38 apart, then the DATE cell. Example:
					// c=3 after two cells gives five blanks for slots 3 to 7 and DATE in the
					// eighth slot. c=1 gives a full new row of seven blanks plus DATE.
					for(int z = 7-c+1;z>=0;z--) {
						TableBuilder tableBuilderEmpty = Table.builder().addColumnsOfWidth(tableConfig2)
								.font(PDType1Font.HELVETICA)
								.borderWidth(0.5f)
								.borderColor(Color.BLACK)
								.horizontalAlignment(HorizontalAlignment.CENTER);
						if(z>=1) {
							Row row1 = Row.builder()
									.add(TextCell.builder().text("").fontSize(30).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
									.backgroundColor(Color.WHITE)
									.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
									.build();  
							tableBuilderEmpty.addRow(row1);
						}else if(z==0) {
							tableBuilderEmpty.width(45);
							Row row1 = Row.builder()
									.add(TextCell.builder().text("DATE").fontSize(2).verticalAlignment(VerticalAlignment.MIDDLE).borderWidth(0.5f).lineSpacing(1) .build())
									.backgroundColor(X_LIGHT_RED)
									.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
									.build();  
							tableBuilderEmpty.addRow(row1);
						}
						Table resultTableEmpty = tableBuilderEmpty.build();
						TableDrawer.builder().contentStream(contentStream).table(resultTableEmpty).startX(startX + hp).startY(y).build().draw();
						hp += 38;
					}
					// The same weekday check as the six-day branch, adding one extra row of seven
					// empty cells placed 38 apart from x=10.
					Date today = new Date();
					LocalDate localDate = today.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
					DayOfWeek dow = localDate.getDayOfWeek();
					String dayName = dow.getDisplayName(TextStyle.FULL, Locale.getDefault());
					if(dayName.equals("Thursday")|| dayName.equals("Friday") || dayName.equals("Saturday")) {
						hp = 0;
						y -= PADDING30;
						for(int z = 6;z>=0;z--) {
							TableBuilder tableBuilderEmpty = Table.builder().addColumnsOfWidth(tableConfig)
									.font(PDType1Font.HELVETICA)
									.borderWidth(0.5f)
									.borderColor(Color.BLACK)
									.horizontalAlignment(HorizontalAlignment.CENTER);
							Row row1 = Row.builder()
									.add(TextCell.builder().text("").fontSize(30).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
									.backgroundColor(Color.WHITE)
									.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
									.build();  
							tableBuilderEmpty.addRow(row1);
							Table resultTableEmpty = tableBuilderEmpty.build();
							TableDrawer.builder().contentStream(contentStream).table(resultTableEmpty).startX(startX + hp).startY(y).build().draw();
							hp += 38;
						}
					}
				}
				// The right half restarts from the same top y as the left, so both halves line up
				// row for row. c and count restart for the second list, while hp is set again on
				// its first cell.
				startY = page.getMediaBox().getHeight() - PADDING20;
				y = startY;
				y -= heightHeader1 + heightHeader2 + 20;
				y -= PADDING10;
				c=1;
				count=1;
				// The right grid starts at x=322 (startX+312). Six-day slots sit at 322, 367, 411,
				// 455, 499 and 543: after the first, they are 44 apart, so neighboring 45-wide
				// cells overlap by one point. Seven-day slots are 38 apart, from 322 to 550. The
				// right half has no range label: when a row fills, y drops and c resets.
				for(DailyResultReportDAO resultReportDAO : resultRightSideGameDaoList){

					Table resultTable = null;
					TableBuilder resultTableBuilder = null;

					if(isGameAllDayRight) {
						resultTableBuilder = Table.builder().addColumnsOfWidth(new float[]{7,23,7}).font(PDType1Font.HELVETICA).borderWidth(0.5f).borderColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER);
					}else {
						resultTableBuilder = Table.builder().addColumnsOfWidth(new float[]{9,27,9}).font(PDType1Font.HELVETICA).borderWidth(0.5f).borderColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER);
					}


					Row rowHeader1 = null;
					Row rowData1 = null;
					Row rowData2 = null;
					Row rowData3 = null;

					if(c==7 && isGameAllDayRight==false) {
						rowHeader1 = Row.builder()
								.add( TextCell.builder().text(resultReportDAO.getEntryDate()).fontSize(6).colSpan(3).horizontalAlignment(HorizontalAlignment.CENTER).borderWidth(0).lineSpacing(1) .build())
								.backgroundColor(Color.WHITE)
								.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight)
								.build(); 
						resultTableBuilder.addRow(rowHeader1);
						resultTable = resultTableBuilder.build();

					}
					else if(c==8 && isGameAllDayRight) {
						rowHeader1 = Row.builder()
								.add( TextCell.builder().text(resultReportDAO.getEntryDate()).fontSize(6).colSpan(3).horizontalAlignment(HorizontalAlignment.CENTER).borderWidth(0).lineSpacing(1) .build())
								.backgroundColor(Color.WHITE)
								.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight)
								.build(); 
						resultTableBuilder.addRow(rowHeader1);
						resultTable = resultTableBuilder.build();

					}
					else {
						boolean redCheck = false;
						if(!(resultReportDAO.getResultCol1().equals(""))) {
							char digit1 = resultReportDAO.getResultCol1().charAt(0);
							char digit2 = resultReportDAO.getResultCol1().charAt(1);
							char digit3 = resultReportDAO.getResultCol1().charAt(2);
							char digit4 = resultReportDAO.getResultCol3().charAt(0);
							char digit5 = resultReportDAO.getResultCol3().charAt(1);
							char digit6 = resultReportDAO.getResultCol3().charAt(2);

							if(redNumbers.contains(resultReportDAO.getResultCol2())) {
								redCheck = true;
							}
							if(redCheck) {

								rowData1 = Row.builder()
										.add(TextCell.builder().text(digit1+"").padding(2).fontSize(9).borderWidthLeft(0.5f).borderWidthTop(0.5f).borderWidthBottom(0).borderWidthRight(0).lineSpacing(1).build())
										.add(TextCell.builder().text(resultReportDAO.getResultCol2()).fontSize(20).padding(0).rowSpan(3).textColor(RED).verticalAlignment(VerticalAlignment.MIDDLE).borderWidthLeft(0).borderWidthTop(0.5f).borderWidthBottom(0.5f).borderWidthRight(0).horizontalAlignment(HorizontalAlignment.CENTER).lineSpacing(1).build())
										.add(TextCell.builder().text(digit4+"").padding(2).fontSize(9).borderWidthLeft(0).borderWidthTop(0.5f).borderWidthBottom(0).borderWidthRight(0.5f).lineSpacing(1).build())
										.backgroundColor(Color.WHITE).textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(10)
										.font(PDType1Font.HELVETICA_BOLD)
										.build(); 
							}
							else {
								rowData1 = Row.builder()
										.add(TextCell.builder().text(digit1+"").padding(2).fontSize(9).borderWidthLeft(0.5f).borderWidthTop(0.5f).borderWidthBottom(0).borderWidthRight(0).lineSpacing(1).build())
										.add(TextCell.builder().text(resultReportDAO.getResultCol2()).fontSize(20).padding(0).rowSpan(3).verticalAlignment(VerticalAlignment.MIDDLE).borderWidthLeft(0).borderWidthTop(0.5f).borderWidthBottom(0.5f).borderWidthRight(0).horizontalAlignment(HorizontalAlignment.CENTER).lineSpacing(1).build())
										.add(TextCell.builder().text(digit4+"").padding(2).fontSize(9).borderWidthLeft(0).borderWidthTop(0.5f).borderWidthBottom(0).borderWidthRight(0.5f).lineSpacing(1).build())
										.backgroundColor(Color.WHITE).textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(10).font(PDType1Font.HELVETICA_BOLD)
										.build(); 
							}
							rowData2 = Row.builder()
									.add(TextCell.builder().text(digit2+"").padding(2).fontSize(8).borderWidthLeft(0.5f).borderWidthTop(0).borderWidthBottom(0).borderWidthRight(0).lineSpacing(1).build())
									.add(TextCell.builder().text(digit5+"").padding(2).fontSize(8).borderWidthLeft(0).borderWidthTop(0).borderWidthBottom(0).borderWidthRight(0.5f).lineSpacing(1).build())
									.backgroundColor(Color.WHITE).textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(10).font(PDType1Font.HELVETICA_BOLD)
									.build();
							rowData3 = Row.builder()
									.add(TextCell.builder().text(digit3+"").padding(2).fontSize(8).borderWidthLeft(0.5f).borderWidthTop(0).borderWidthBottom(0.5f).borderWidthRight(0).lineSpacing(1).build())
									.add(TextCell.builder().text(digit6+"").padding(2).fontSize(8).borderWidthLeft(0).borderWidthTop(0).borderWidthBottom(0.5f).borderWidthRight(0.5f).lineSpacing(1).build())
									.backgroundColor(Color.WHITE).textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(10)
									.font(PDType1Font.HELVETICA_BOLD)
									.build();

							resultTableBuilder.addRow(rowData1);
							resultTableBuilder.addRow(rowData2);
							resultTableBuilder.addRow(rowData3);
						}else {
							

							if(count<resultRightSideGameDaoList.size()) {
								rowData1 = Row.builder()
										.add(TextCell.builder().text("*").fontSize(30).colSpan(3).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
										.backgroundColor(Color.WHITE)
										.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
										.build(); 
							}else {
								rowData1 = Row.builder()
										.add(TextCell.builder().text("").fontSize(30).colSpan(3).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
										.backgroundColor(Color.WHITE)
										.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
										.build(); 
							}

							resultTableBuilder.addRow(rowData1);

						}

						resultTable = resultTableBuilder.build();
					}


					// first cell of a row starts at the right half of the page
					if(c==1) {
						entryDate1=resultReportDAO.getEntryDate();
						// hp is set without startX here, because the x base of this half already
						// includes startX + 312.
						TableDrawer.builder().contentStream(contentStream).table(resultTable).startX(startX + 312).startY(y).build().draw();
						if(isGameAllDayRight) {
							hp = 38;
						}else {
							hp = 45;
						}

					}
					if(c>1) {
						
						// following cells of the row
						TableDrawer.builder().contentStream(contentStream).table(resultTable).startX(startX + 312 + hp).startY(y).build().draw();
						if(isGameAllDayRight) {
							hp += 38;
						}else {
							hp += 44;
						}
					}

					if(c!=7 && isGameAllDayRight==false) {
						c++;
					}
					if(c!=8 && isGameAllDayRight) {
						c++;
					}
					// Closes a right-hand row without drawing a label, moving y down one row step.
					if(c==7 && isGameAllDayRight==false) {
						hp = 0;
						y -= PADDING30;
						c=1;
					}
					if(c==8 && isGameAllDayRight) {
						hp = 0;
						y -= PADDING30;
						c=1;
					}
					count+=1;
				}

				// fill the last right row with empty cells
				if(isGameAllDayRight) {
					// Seven-day variant: 8-c blank cells finish the row. With c=1 right after a
					// row close, it draws a full new row of seven blanks.
					for(int z = 7-c+1;z>0;z--) {
						TableBuilder tableBuilderEmpty = Table.builder().addColumnsOfWidth(tableConfig2)
								.font(PDType1Font.HELVETICA)
								.borderWidth(0.5f)
								.borderColor(Color.BLACK)
								.horizontalAlignment(HorizontalAlignment.CENTER);
						Row row1 = Row.builder()
								.add(TextCell.builder().text("").fontSize(30).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
								.backgroundColor(Color.WHITE)
								.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
								.build();  
						tableBuilderEmpty.addRow(row1);
						Table resultTableEmpty = tableBuilderEmpty.build();
						TableDrawer.builder().contentStream(contentStream).table(resultTableEmpty).startX(startX + 312 + hp).startY(y).build().draw();
						hp += 38;
					}
				}else {
					// Six-day variant: 7-c blank cells, 44 wide and 44 apart. Example: c=4 after
					// three cells gives three blanks for slots 4 to 6, and c=1 gives a whole row
					// of six.
					for(int z = 6-c+1;z>0;z--) {
						TableBuilder tableBuilderEmpty = Table.builder().addColumnsOfWidth(new float[]{44})
								.font(PDType1Font.HELVETICA)
								.borderWidth(0.5f)
								.borderColor(Color.BLACK)
								.horizontalAlignment(HorizontalAlignment.CENTER);
						Row row1 = Row.builder()
								.add(TextCell.builder().text("").fontSize(30).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
								.backgroundColor(Color.WHITE)
								.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
								.build();  
						tableBuilderEmpty.addRow(row1);
						Table resultTableEmpty = tableBuilderEmpty.build();
						TableDrawer.builder().contentStream(contentStream).table(resultTableEmpty).startX(startX + 312 + hp).startY(y).build().draw();
						hp += 44;
					}
				}
				// Today's weekday comes from the server clock, as in the left-half checks.
				Date today = new Date();
				LocalDate localDate = today.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
				DayOfWeek dow = localDate.getDayOfWeek();
				String dayName = dow.getDisplayName(TextStyle.FULL, Locale.getDefault());
				// late in the week, add empty rows below the right table and across the page
				if(dayName.equals("Thursday")|| dayName.equals("Friday") || dayName.equals("Saturday")) {
					// On those days, a row of six 44-wide blanks is drawn on the right from x=322.
					// One row lower come seven 45-wide blanks on the left from x=10 and six more
					// blanks on the right, on the same y. These rows use y as the right grid left
					// it, so they follow the right half's last row wherever the left half ended.
					hp = 312;
					y -= PADDING30;

					for(int z = 5;z>=0;z-- ) {

						TableBuilder tableBuilderSingle = Table.builder().addColumnsOfWidth(new float[]{44})
								.font(PDType1Font.HELVETICA)
								.borderWidth(0.5f)
								.borderColor(Color.BLACK)
								.horizontalAlignment(HorizontalAlignment.CENTER);
						Row row1 = Row.builder()
								.add(TextCell.builder().text("").fontSize(30).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
								.backgroundColor(Color.WHITE)
								.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
								.build();  
						tableBuilderSingle.addRow(row1);
						Table resultTableSingle = tableBuilderSingle.build();
						TableDrawer.builder().contentStream(contentStream).table(resultTableSingle).startX(startX + hp).startY(y).build().draw();

						hp += 44;
					}
					y -= PADDING30;
					hp = 0;
					for(int z = 7;z>0;z-- ) {

						TableBuilder tableBuilderSingle = Table.builder().addColumnsOfWidth(tableConfig)
								.font(PDType1Font.HELVETICA)
								.borderWidth(0.5f)
								.borderColor(Color.BLACK)
								.horizontalAlignment(HorizontalAlignment.CENTER);
						Row row1 = Row.builder()
								.add(TextCell.builder().text("").fontSize(30).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
								.backgroundColor(Color.WHITE)
								.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
								.build();  
						tableBuilderSingle.addRow(row1);
						Table resultTableSingle = tableBuilderSingle.build();
						TableDrawer.builder().contentStream(contentStream).table(resultTableSingle).startX(startX + hp).startY(y).build().draw();

						hp += 45;
					}


					hp = 312;

					for(int z = 5;z>=0;z-- ) {

						TableBuilder tableBuilderSingle = Table.builder().addColumnsOfWidth(new float[]{44})
								.font(PDType1Font.HELVETICA)
								.borderWidth(0.5f)
								.borderColor(Color.BLACK)
								.horizontalAlignment(HorizontalAlignment.CENTER);
						Row row1 = Row.builder()
								.add(TextCell.builder().text("").fontSize(30).verticalAlignment(VerticalAlignment.MIDDLE).textColor(RED).borderWidth(0.5f).lineSpacing(1) .build())
								.backgroundColor(Color.WHITE)
								.textColor(Color.BLACK).horizontalAlignment(HorizontalAlignment.CENTER).height(rowHeight).font(PDType1Font.HELVETICA_BOLD)
								.build();  
						tableBuilderSingle.addRow(row1);
						Table resultTableSingle = tableBuilderSingle.build();
						TableDrawer.builder().contentStream(contentStream).table(resultTableSingle).startX(startX + hp).startY(y).build().draw();

						hp += 44;
					}
				}

				// startY is recomputed from the page height because it is the reference for the
				// image position.
				startY = page.getMediaBox().getHeight() - PADDING20;
				// The 45 by 45 image has its lower edge at startY-47, so it spans from 47 to 2
				// points below startY. That lies inside the 50-point header, and x 390 to 435 lies
				// inside the third header column (390 to 455).
				contentStream.drawImage(pdImageQRCode, startX+380, startY-100+53,45, 45); 

				// Make sure that the content stream is closed:
				contentStream.close();
				// The PDF is saved under a fixed name in the images folder and read back from
				// there for the response, so each request overwrites the previous file. One
				// download at a time saves and sends it, so none sends another's file.
				synchronized (PrintRecord.class) {
					// Saving and closing inside the lock ensure the file on disk is complete
					// before it is read back into the response.
					document.save(path+"/daily-result-details.pdf");
					document.close();
					// An inline disposition lets the browser display the PDF rather than only
					// download it, and it suggests the file name shown to the user.
					response.setHeader("Content-disposition", "inline; filename=daily-result-details.pdf");
					response.setContentType("application/pdf");
					// Copies the saved file into the response one byte per read call.
					// try-with-resources closes the file stream even if writing fails.
					try (FileInputStream fileInputStream = new FileInputStream(path+"/daily-result-details.pdf")) {
						OutputStream out = response.getOutputStream();
						int i;
						while ((i = fileInputStream.read()) != -1) {
							out.write(i);
						}
						out.flush();
						// Closing the servlet output stream ends the response body once the whole
						// file has been written.
						out.close();
					}
				}
				ttf1.close();
				ttf2.close();
			}catch (SQLException e) {
				e.printStackTrace();
				addActionError(e.getErrorCode()+" || "+e.getMessage()+" || Agent details not found !");
			}catch (Exception e) {
				e.printStackTrace();
				addActionError(e.getMessage()+" ||  Agent details not found !");
			}finally {
				// Each close is tried on its own, and its SQLException is ignored, so one failed
				// close does not stop the others or replace an error already recorded.
				if(resultSet!=null) {
					try {
						resultSet.close();
						resultSet=null;
					}catch(SQLException e) {

					}
				}
				if(preparedStatement!=null) {
					try {
						preparedStatement.close();
						preparedStatement=null;
					}catch(SQLException e) {

					}
				}
				if(connection!=null) {
					try {
						connection.close();
						connection=null;
					}catch(SQLException e) {

					}
				}
			}

		}else {
			// Without a "login" attribute nothing is queried or written, and only this action
			// message is added.
			addActionMessage("Please Logout and Login again !");
		}
	}


	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getLeftSideGame() {
		return leftSideGame;
	}

	public void setLeftSideGame(String leftSideGame) {
		this.leftSideGame = leftSideGame;
	}

	public String getRightSideGame() {
		return rightSideGame;
	}

	public void setRightSideGame(String rightSideGame) {
		this.rightSideGame = rightSideGame;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}


	public SessionMap<String, Object> getSessionMap() {
		return sessionMap;
	}


	public void setSessionMap(SessionMap<String, Object> sessionMap) {
		this.sessionMap = sessionMap;
	}


	@Override
	public void setSession(Map<String, Object> map) {
		// The cast needs the injected map to be a SessionMap; any other Map type throws
		// ClassCastException here.
		sessionMap = (SessionMap<String, Object>) map;

	}
}
