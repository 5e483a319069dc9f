<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>View result</title></head>
<body>
<p><a href="<s:url action='menu'/>">Menu</a></p>
<h1>View result</h1>
<s:actionerror/>
<s:actionmessage/>
<s:form action="viewResult">
	<s:select name="gameId" label="Game" list="#session.gameIdNameList"/>
	<s:select name="gameType" label="Type" list="{'OPEN','CLOSE'}"/>
	<s:textfield name="resultDate" label="Date (dd-MM-yyyy)"/>
	<s:submit value="View"/>
</s:form>
<s:if test="result != null">
	<p>Result of <s:property value="resultDate"/>: <strong><s:property value="result"/></strong></p>
	<p>Winning points added: <s:property value="isPointsAdded ? 'YES' : 'NO'"/></p>
	<s:url var="deleteUrl" action="deleteResult">
		<s:param name="key" value="key"/>
		<s:param name="isPointsAdded" value="isPointsAdded"/>
	</s:url>
	<p><a href="${deleteUrl}">Delete this result</a></p>
</s:if>
</body></html>
