<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>F3 gateway - login</title></head>
<body>
<h1>F3 gateway</h1>
<form id="loginForm" method="post" action="loginByPwd.do">
    <label>Name <input type="text" name="name"></label>
    <label>Password <input type="password" name="password"></label>
    <button type="submit">Login</button>
</form>
<pre id="answer"></pre>
<script>
document.getElementById('loginForm').onsubmit = function (e) {
    e.preventDefault();
    fetch('loginByPwd.do', {method: 'POST', body: new URLSearchParams(new FormData(this))})
        .then(function (r) { return r.text(); })
        .then(function (t) {
            document.getElementById('answer').textContent = t;
            if (JSON.parse(t).result === 0) { location.href = 'index.do'; }
        });
};
</script>
</body>
</html>
