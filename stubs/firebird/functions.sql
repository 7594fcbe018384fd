/* The four functions the app's SQL calls, in both kinds of database (PSQL, no UDF).
   Text travels as ASCII: StringToUnicode turns each character U+0600..U+06FF (stored as its two
   UTF-8 bytes, character set NONE) into the escape \u06XX that MibeVo_2.UnicodeToString reads;
   UnicodeToString turns such escapes (upper-case hex, as MibeVo_2.StringToUnicode writes them)
   back into the character. @SERVER_NAME@ is replaced with this machine's host name. */
set term ^ ;

create function StringToUnicode(s varchar(2000)) returns varchar(6000)
as
declare r varchar(6000) = '';
declare i integer = 1;
declare n integer;
declare b integer;
declare c integer;
begin
  if (s is null) then return null;
  n = octet_length(s);
  while (i <= n) do
  begin
    b = ascii_val(substring(s from i for 1));
    c = iif(i < n, ascii_val(substring(s from i + 1 for 1)), 0);
    if (b between 216 and 219 and c between 128 and 191) then
    begin
      c = (b - 216) * 64 + c - 128;
      r = r || '\u06' || substring('0123456789ABCDEF' from bin_shr(c, 4) + 1 for 1)
            || substring('0123456789ABCDEF' from bin_and(c, 15) + 1 for 1);
      i = i + 2;
    end
    else
    begin
      r = r || substring(s from i for 1);
      i = i + 1;
    end
  end
  return r;
end^

create function UnicodeToString(s varchar(6000)) returns varchar(6000)
as
declare r varchar(6000) = '';
declare i integer = 1;
declare n integer;
declare h integer;
declare l integer;
begin
  if (s is null) then return null;
  n = octet_length(s);
  while (i <= n) do
  begin
    h = 0;
    l = 0;
    if (i + 5 <= n and substring(s from i for 4) = '\u06') then
    begin
      h = position(substring(s from i + 4 for 1) in '0123456789ABCDEF');
      l = position(substring(s from i + 5 for 1) in '0123456789ABCDEF');
    end
    if (h > 0 and l > 0) then
    begin
      h = (h - 1) * 16 + l - 1;
      r = r || ascii_char(216 + bin_shr(h, 6)) || ascii_char(128 + bin_and(h, 63));
      i = i + 6;
    end
    else
    begin
      r = r || substring(s from i for 1);
      i = i + 1;
    end
  end
  return r;
end^

create function ServerDateTime returns timestamp
as
begin
  return current_timestamp;
end^

create function GetServerName returns varchar(100)
as
begin
  return '@SERVER_NAME@';
end^

set term ; ^
commit;
