/*
 * JUnit tests for CreateCode. They check how getMap parses a parameter file: a header line, then
 * rows whose parsing depends on the template name. They also run main and check the generated
 * sources it writes. Every file is written under a TemporaryFolder, so the tests share no output.
 * All of them except the last rely on the project's example parameters and templates.
 */
package com.tortanix.freemarker;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreateCodeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates the parent directories first, so nested paths such as src/com/demo/bean can be
	 * written in one call.
	 */
	private File write(File dir, String name, String... lines) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
		return f;
	}

	/**
	 * Every call rewrites the same p.txt at the temp root, then parses it with a new CreateCode.
	 */
	private Map map(String... lines) throws Exception {
		return new CreateCode().getMap(write(tmp.getRoot(), "p.txt", lines).getPath());
	}

	/**
	 * Passes "example" and the temp root to main, then reads one generated source back from the
	 * src/com/demo output tree.
	 */
	private String generate(String file) throws Exception {
		String out = tmp.getRoot().getPath();
		CreateCode.main(new String[] {"example", out});
		return new String(Files.readAllBytes(new File(out + "/src/com/demo/" + file).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void headerNeedsFourFields() throws Exception {
		try {
			// This header has five fields, not four, and the expected error message must name the
			// parameter file.
			map("a.b Abc 说明 bean.ftl extra");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("p.txt"));
		}
	}

	@Test
	public void prefixPicksParserAndBadRowsAreSkipped() throws Exception {
		// Rows that do not fit the template's expected shape are dropped silently. Here "bad row"
		// is skipped for beanx.ftl, and "x" is skipped for test.ftl. A test row maps its fields in
		// order to testcase, level and a description.
		List bean = (List) map("a.b AbcX 说明 beanx.ftl", "name 姓名 String", "bad row").get("properties");
		assertEquals(1, bean.size());
		assertEquals("String", ((Map) bean.get(0)).get("type"));
		List other = (List) map("a.b AbcX 说明 other.ftl", "age 年龄 int").get("properties");
		assertEquals("age", ((Map) other.get(0)).get("name"));
		List test = (List) map("a.b AbcX 说明 test.ftl", "testA 1 描述", "x").get("properties");
		assertEquals(1, test.size());
		assertEquals("1", ((Map) test.get(0)).get("level"));
		assertEquals("testA", ((Map) test.get(0)).get("testcase"));
	}

	@Test
	public void callReadsOneRow() throws Exception {
		// A call row with four fields sets parents and format but no baseurl. A fifth field
		// becomes baseurl.
		Map four = map("a.b AbcCall 说明 call.ftl", "Base /op GET json");
		assertEquals("Base", four.get("parents"));
		assertEquals("json", four.get("format"));
		assertFalse(four.containsKey("baseurl"));
		assertEquals("http://h", map("a.b AbcCall 说明 call.ftl", "Base /op GET json http://h").get("baseurl"));
		Map bad = map("a.b AbcCall 说明 call.ftl", "Base /op GET");
		// A three-field call row adds nothing, leaving only the four header keys plus base. Two
		// rows also add no row keys.
		assertEquals(new HashSet(Arrays.asList("module", "class", "classdescription", "template", "base")), bad.keySet());
		assertEquals("Call", bad.get("base"));
		assertFalse(map("a.b AbcCall 说明 call.ftl", "Base /op GET json", "Base /op GET json").containsKey("parents"));
	}

	@Test
	public void generatesBean() throws Exception {
		String code = generate("bean/AbcUser.java");
		assertTrue(code.contains("private String name;"));
		assertTrue(code.contains("public int getAge()"));
		assertTrue(code.contains("public void setName(String name)"));
	}

	@Test
	public void generatesCall() throws Exception {
		String code = generate("call/AbcLoginCall.java");
		assertTrue(code.contains("public class AbcLoginCall extends BaseCall"));
		assertTrue(code.contains("\"/user/login\""));
		assertTrue(code.contains("\"POST\""));
		assertTrue(code.contains("\"json\""));
		assertTrue(code.contains("BASEURL = \"http://localhost:8080\""));
	}

	@Test
	public void generatesTest() throws Exception {
		String code = generate("test/AbcUserTest.java");
		assertTrue(code.contains("public void testLogin()"));
		assertTrue(code.contains("public void testLogout()"));
	}

	@Test
	public void existingFileIsKept() throws Exception {
		write(tmp.getRoot(), "src/com/demo/bean/AbcUser.java", "keep");
		// A file that already exists at the output path is left unchanged.
		assertEquals("keep\n", generate("bean/AbcUser.java"));
	}

	@Test
	public void noArgumentsUseWorkingDirectory() throws Exception {
		String dir = System.getProperty("user.dir");
		File root = tmp.getRoot();
		new File(root, "template").mkdir();
		// The template is copied before user.dir changes, while the relative path still points at
		// the project.
		Files.copy(new File("template/call.ftl").toPath(), new File(root, "template/call.ftl").toPath());
		write(root, "parameter/c.txt", "a.b AbcCall 说明 call.ftl", "Base /op GET json");
		// With no arguments, main looks for template and parameter folders under user.dir. The
		// finally block restores it so later tests are unaffected.
		System.setProperty("user.dir", root.getPath());
		try {
			CreateCode.main(new String[0]);
		} finally {
			System.setProperty("user.dir", dir);
		}
		// Module "a.b" becomes src/a/b, and a row with no baseurl produces no BASEURL constant.
		String code = new String(Files.readAllBytes(new File(root, "src/a/b/AbcCall.java").toPath()), StandardCharsets.UTF_8);
		assertTrue(code.contains("extends Base"));
		assertFalse(code.contains("BASEURL"));
	}
}
