package com.cyvivel.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.cyvivel.TestDatabase;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

public class PrintRecordTest extends StrutsJUnit4TestCase<PrintRecord> {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	/** The web application's folder, where the fonts and the image lie and the PDF is saved. */
	@Override
	protected void initServletMockObjects() {
		super.initServletMockObjects();
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		request = new MockHttpServletRequest(servletContext);
	}

	@Test
	public void chartOfASevenDayAndASixDayGameOverTenDays() throws Exception {
		TestDatabase.clear();
		TestDatabase.execute("INSERT INTO game_details_master (game_name,open_time,close_time,no_of_day_run) VALUES ('MAIN BAZAR','21:30','00:05',7),('KALYAN','15:45','17:45',6)");
		LocalDate start = LocalDate.now().minusDays(9);
		for (int day = 0; day < 10; day++) {
			TestDatabase.execute("INSERT INTO result_master (result_date,result_type,result_col_1,result_col_2,result_col_3) VALUES (?,'MAIN BAZAR',?,?,?),(?,'KALYAN',?,?,?)",
					start.plusDays(day), "67" + day, "8" + day, "90" + day, start.plusDays(day), "12" + day, "5" + day, "34" + day);
		}
		TestDatabase.signIn(request);
		request.setParameter("leftSideGame", "MAIN BAZAR");
		request.setParameter("rightSideGame", "KALYAN");
		request.setParameter("startDate", start.format(DAY));
		executeAction("/printRecord.action");

		byte[] pdf = response.getContentAsByteArray();
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/webapp/images/daily-result-details.pdf")), pdf);
		String text;
		try (PDDocument document = PDDocument.load(pdf)) {
			text = new PDFTextStripper().getText(document);
		}
		for (int day = 0; day < 10; day++) {
			assertTrue("8" + day, text.contains("8" + day));
			assertTrue("5" + day, text.contains("5" + day) == (start.plusDays(day).getDayOfWeek() != DayOfWeek.SUNDAY || day == 0));
		}
		// Each row of the left (seven-day) grid ends in its range label; the right grid has none.
		String labels = text.replaceAll("\\s+", " ");
		assertTrue(labels, labels.contains(start.format(DAY) + " TO " + start.plusDays(6).format(DAY)));
	}
}
