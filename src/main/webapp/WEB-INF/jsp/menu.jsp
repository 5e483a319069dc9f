<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>Menu</title></head>
<body>
<h1>Menu</h1>
<p>Signed in as <s:property value="#session.login"/></p>
<ul>
	<li><a href="<s:url action='viewResultForm'/>">View result</a></li>
	<li><a href="<s:url action='addWinningPointsForm'/>">Credit winning points</a></li>
	<li><a href="<s:url action='addAgentOpenWinning'/>">Open auto winnings</a></li>
	<li><a href="<s:url action='addAgentCloseWinning'/>">Close auto winnings</a></li>
	<li><a href="<s:url action='serialDetails'/>">Serial entries</a></li>
	<li><a href="<s:url action='printRecordForm'/>">Result chart</a></li>
</ul>
</body></html>
