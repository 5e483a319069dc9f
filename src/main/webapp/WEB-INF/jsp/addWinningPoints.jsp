<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>Credit winning points</title></head>
<body>
<p><a href="<s:url action='menu'/>">Menu</a></p>
<h1>Credit winning points</h1>
<s:actionerror/>
<s:actionmessage/>
<s:form action="addWinningPoints">
	<s:select name="gameId" label="Game" list="#session.gameIdNameList"/>
	<s:select name="gameType" label="Type" list="{'OPEN','CLOSE'}"/>
	<s:textfield name="gameDate" label="Game date (dd-MM-yyyy)"/>
	<s:submit value="Credit"/>
</s:form>
<s:if test="winningBetDetailsList != null && !winningBetDetailsList.isEmpty()">
	<table border="1">
		<tr><th>Serial</th><th>Agent</th><th>Digit</th><th>Amount</th><th>Credited</th></tr>
		<s:iterator value="winningBetDetailsList">
			<tr><td><s:property value="betSerialNo"/></td><td><s:property value="agentName"/> (<s:property value="agentId"/>)</td>
				<td><s:property value="betDigit"/></td><td><s:property value="betWinningAmount"/></td>
				<td><s:property value="pointsAddedToUserString == 'YES' ? 'YES' : 'NO'"/></td></tr>
		</s:iterator>
	</table>
	<p>Total winning amount: <s:property value="totalWiningAmount"/></p>
</s:if>
</body></html>
