<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html><head><title>Sign in</title></head>
<body>
<h1>Sign in</h1>
<s:actionerror/>
<s:actionmessage/>
<s:form action="login">
	<s:textfield name="userName" label="User name"/>
	<s:password name="password" label="Password"/>
	<s:submit value="Sign in"/>
</s:form>
</body></html>
