<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>SISVISIT</title></head>
<body>
<h1>SISVISIT</h1>
<p>Branch visits: plan a visit, record what was checked and the follow-up tasks.</p>
</body>
</html>
