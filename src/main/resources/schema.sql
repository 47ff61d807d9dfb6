create table if not exists bolghomepage (
    id int auto_increment primary key,
    title varchar(255),
    content text,
    author varchar(255),
    date varchar(255),
    url varchar(255),
    postedBy varchar(255),
    postedByUrl varchar(255),
    bolgid int,
    bolgName varchar(255)
);

create table if not exists test (
    id int auto_increment primary key,
    name text
);
