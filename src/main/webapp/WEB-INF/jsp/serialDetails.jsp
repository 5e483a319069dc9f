<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>Serial entries</title></head>
<body>
<p><a href="<s:url action='menu'/>">Menu</a></p>
<h1>Serial entries</h1>
<s:actionerror/>
<s:actionmessage/>
<ul>
	<s:iterator value="#session.serialdetails">
		<s:url var="deleteUrl" action="deleteSerialDetailsEntry"><s:param name="serialNumber" value="serialNumber"/></s:url>
		<li><s:property value="serialNumber"/> <a href="${deleteUrl}">Delete</a></li>
	</s:iterator>
</ul>
<s:form action="addSerialDetailsEntry">
	<s:textfield name="serialNumber" label="Serial number"/>
	<s:submit value="Add"/>
</s:form>
</body></html>
