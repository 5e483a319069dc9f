package com.cyvivel.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvivel.TestDatabase;
import com.opensymphony.xwork2.ActionContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class PrintRecordTest extends StrutsJUnit4TestCase<PrintRecord> {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	private static final LocalDate START = LocalDate.now().minusDays(9);

	/** The web application's folder, where the fonts and the image lie and the PDF is saved. */
	@Override
	protected void initServletMockObjects() {
		super.initServletMockObjects();
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		request = new MockHttpServletRequest(servletContext);
	}

	/** MAIN BAZAR runs seven days a week, KALYAN six; both have results for the last ten days. */
	@Before
	public void gamesWithResults() throws Exception {
		TestDatabase.clear();
		TestDatabase.execute("INSERT INTO game_details_master (game_name,open_time,close_time,no_of_day_run) VALUES ('MAIN BAZAR','21:30','00:05',7),('KALYAN','15:45','17:45',6)");
		for (int day = 0; day < 10; day++) {
			TestDatabase.execute("INSERT INTO result_master (result_date,result_type,result_col_1,result_col_2,result_col_3) VALUES (?,'MAIN BAZAR',?,?,?),(?,'KALYAN',?,?,?)",
					START.plusDays(day), "67" + day, "8" + day, "90" + day, START.plusDays(day), "12" + day, "5" + day, "34" + day);
		}
	}

	private byte[] chart(String left, String right) throws Exception {
		TestDatabase.signIn(request);
		request.setParameter("leftSideGame", left);
		request.setParameter("rightSideGame", right);
		request.setParameter("startDate", START.format(DAY));
		executeAction("/printRecord.action");
		return response.getContentAsByteArray();
	}

	private static String text(byte[] pdf) throws Exception {
		try (PDDocument document = PDDocument.load(pdf)) {
			return new PDFTextStripper().getText(document).replaceAll("\\s+", " ");
		}
	}

	@Test
	public void chartOfASevenDayAndASixDayGameOverTenDays() throws Exception {
		byte[] pdf = chart("MAIN BAZAR", "KALYAN");
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/webapp/images/daily-result-details.pdf")), pdf);
		String text = text(pdf);
		for (int day = 0; day < 10; day++) {
			assertTrue("8" + day, text.contains("8" + day));
			assertTrue("5" + day, text.contains("5" + day) == (START.plusDays(day).getDayOfWeek() != DayOfWeek.SUNDAY || day == 0));
		}
		// Each row of the left (seven-day) grid ends in its range label; the right grid has none.
		assertTrue(text, text.contains(START.format(DAY) + " TO " + START.plusDays(6).format(DAY)));
	}

	/** Nine days after the start hold eight or nine six-day dates, so the last row is short. */
	@Test
	public void theDateCellOfAShortSixDayRowStaysInTheLeftGrid() throws Exception {
		List<Float> dateCellX = new ArrayList<>();
		PDFTextStripper stripper = new PDFTextStripper() {
			@Override
			protected void processTextPosition(TextPosition text) {
				if (text.getFontSizeInPt() < 3) { // only the DATE cells print at size 2
					dateCellX.add(text.getXDirAdj());
				}
			}
		};
		try (PDDocument document = PDDocument.load(chart("KALYAN", "MAIN BAZAR"))) {
			stripper.getText(document);
		}
		assertEquals(4, dateCellX.size());
		// The right grid starts at x=322; a full row's range label spans 280 to 325.
		assertTrue(dateCellX.toString(), dateCellX.stream().allMatch(x -> x > 280 && x < 322));
	}

	/** Two users print at once, from two start dates: each gets the chart that was asked for. */
	@Test
	public void concurrentDownloadsEachGetTheirOwnChart() throws Exception {
		for (int round = 0; round < 5; round++) {
			CompletableFuture<String> fromDayZero = CompletableFuture.supplyAsync(() -> download(START));
			CompletableFuture<String> fromDayThree = CompletableFuture.supplyAsync(() -> download(START.plusDays(3)));
			assertTrue(fromDayZero.get().contains(" 80 "));
			assertTrue(fromDayThree.get().contains(" 83 ") && !fromDayThree.get().contains(" 80 "));
		}
	}

	/** download() as a request thread runs it, with its own request and response. */
	private String download(LocalDate start) {
		try {
			ActionContext.setContext(new ActionContext(new HashMap<>()));
			MockHttpServletRequest ownRequest = new MockHttpServletRequest(servletContext);
			MockHttpServletResponse ownResponse = new MockHttpServletResponse();
			ServletActionContext.setRequest(ownRequest);
			ServletActionContext.setResponse(ownResponse);
			PrintRecord printRecord = new PrintRecord();
			printRecord.setSessionMap(TestDatabase.signIn(ownRequest));
			printRecord.setLeftSideGame("MAIN BAZAR");
			printRecord.setRightSideGame("KALYAN");
			printRecord.setStartDate(start.format(DAY));
			printRecord.download();
			return text(ownResponse.getContentAsByteArray());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
