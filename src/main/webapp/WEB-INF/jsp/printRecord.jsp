<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>Result chart</title></head>
<body>
<p><a href="<s:url action='menu'/>">Menu</a></p>
<h1>Result chart</h1>
<s:form action="printRecord">
	<s:select name="leftSideGame" label="Left game" list="#session.gameIdNameList.values()"/>
	<s:select name="rightSideGame" label="Right game" list="#session.gameIdNameList.values()"/>
	<s:textfield name="startDate" label="Start date (dd-MM-yyyy)"/>
	<s:submit value="Print"/>
</s:form>
</body></html>
